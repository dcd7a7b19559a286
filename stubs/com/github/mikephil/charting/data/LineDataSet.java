/*
 * Stand-in for MPAndroidChart v2's LineDataSet (com.github.mikephil.charting.data), which no
 * registry here serves: the entries of one line and how it is drawn.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    final List<Entry> mEntries = new ArrayList<Entry>();
    int mColor = 0xFF000000;
    float mLineWidth = 1f;
    Mode mMode = Mode.LINEAR;

    /**
     * The label is dropped here, while MPAndroidChart keeps it as the data set's label for the
     * legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        if (entries != null) {
            mEntries.addAll(entries);
        }
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public int getColor() {
        return mColor;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * This setter and the ones below ignore their arguments here, whereas MPAndroidChart stores
     * each value and uses it when it draws the line.
     */
    public void setCircleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }
}
