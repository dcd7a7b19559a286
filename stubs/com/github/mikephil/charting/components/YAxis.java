/*
 * Stand-in for MPAndroidChart v2's YAxis (com.github.mikephil.charting.components), which no
 * registry here serves: its range and the number of labels and grid lines.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    int mLabelCount = 6;

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }
}
