// Stand-in for MPAndroidChart's data set interface: what a chart reads to draw a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {
    String getLabel();

    List<? extends Entry> getEntries();

    /** Colour of the entry at index i (the set's colours are used in turn). */
    int getColor(int i);

    boolean isDrawValuesEnabled();

    float getValueTextSize();
}
