// Stand-in for AFreeChart's XYSeries: a named list of (x, y) items, kept in x order when autoSort is set.
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final Comparable key;
    private final boolean autoSort;
    private final boolean allowDuplicateXValues;
    private final List<double[]> items = new ArrayList<>();

    public XYSeries(Comparable key) {
        this(key, true, true);
    }

    public XYSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
        this.key = key;
        this.autoSort = autoSort;
        this.allowDuplicateXValues = allowDuplicateXValues;
    }

    public void add(double x, double y) {
        int at = items.size();
        while (autoSort && at > 0 && items.get(at - 1)[0] > x) {
            at--;
        }
        items.add(at, new double[]{x, y});
    }

    public int getItemCount() {
        return items.size();
    }

    public double getX(int item) {
        return items.get(item)[0];
    }

    public double getY(int item) {
        return items.get(item)[1];
    }
}
