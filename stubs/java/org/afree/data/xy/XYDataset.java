// Stand-in for AFreeChart's XYDataset: series of (x, y) items.
package org.afree.data.xy;

public interface XYDataset {
    int getSeriesCount();

    int getItemCount(int series);

    double getXValue(int series, int item);

    double getYValue(int series, int item);
}
