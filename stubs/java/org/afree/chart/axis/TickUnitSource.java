// Stand-in for AFreeChart's TickUnitSource: the smallest tick step an axis may use.
package org.afree.chart.axis;

public class TickUnitSource {
    private final double minimumSize;

    public TickUnitSource(double minimumSize) {
        this.minimumSize = minimumSize;
    }

    public double getMinimumSize() {
        return minimumSize;
    }
}
