/*
 * Stand-in for MPAndroidChart v2's AxisBase (com.github.mikephil.charting.components), which no
 * registry here serves: what an axis draws and its range.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    boolean mEnabled = true;
    boolean mDrawAxisLine = true;
    boolean mDrawGridLines = true;
    boolean mDrawLabels = true;
    int mAxisLineColor = 0xFF888888;
    int mGridColor = 0xFFDDDDDD;
    int mTextColor = 0xFF000000;
    float mAxisMaxValue = Float.NaN;
    float mAxisMinValue = Float.NaN;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }
}
