/*
 * Stand-in for MPAndroidChart v2's Legend (com.github.mikephil.charting.components), which no
 * registry here serves.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        LINE
    }

    boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setForm(LegendForm form) {
    }
}
