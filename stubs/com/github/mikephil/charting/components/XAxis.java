/*
 * Stand-in for MPAndroidChart v2's XAxis (com.github.mikephil.charting.components), which no
 * registry here serves.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setSpaceBetweenLabels(int characters) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
