// Stand-in for AFreeChart's LegendItemCollection: a list of legend items.
package org.afree.chart;

import java.util.ArrayList;
import java.util.List;

public class LegendItemCollection {
    private final List<LegendItem> items = new ArrayList<>();

    public void add(LegendItem item) {
        items.add(item);
    }
}
