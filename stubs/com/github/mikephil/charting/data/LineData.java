/*
 * Stand-in for MPAndroidChart v2's LineData (com.github.mikephil.charting.data), which no registry
 * here serves: the x labels and the data sets of a line chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineData {

    final List<String> mXVals = new ArrayList<String>();
    final List<LineDataSet> mDataSets = new ArrayList<LineDataSet>();

    public void addXValue(String xVal) {
        mXVals.add(xVal);
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(ILineDataSet dataSet) {
        mDataSets.add((LineDataSet) dataSet);
    }

    /**
     * Adds the entry to the data set; an index with no data set adds nothing.
     */
    public void addEntry(Entry entry, int dataSetIndex) {
        if (dataSetIndex >= 0 && dataSetIndex < mDataSets.size()) {
            mDataSets.get(dataSetIndex).mEntries.add(entry);
        }
    }

    /**
     * Removes the entry at the x index from the data set; false when there is none.
     */
    public boolean removeEntry(int xIndex, int dataSetIndex) {
        if (dataSetIndex < 0 || dataSetIndex >= mDataSets.size()) {
            return false;
        }
        Iterator<Entry> iterator = mDataSets.get(dataSetIndex).mEntries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getXIndex() == xIndex) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }
}
