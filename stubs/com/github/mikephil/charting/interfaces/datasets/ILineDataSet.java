/*
 * Stand-in for MPAndroidChart v2's ILineDataSet (com.github.mikephil.charting.interfaces.datasets),
 * which no registry here serves.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    int getEntryCount();
}
