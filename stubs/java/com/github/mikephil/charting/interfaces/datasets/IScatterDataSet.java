// Stand-in for MPAndroidChart's IScatterDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IScatterDataSet extends IDataSet {
}
