// Stand-in for AFreeChart's NumberAxis.
package org.afree.chart.axis;

public class NumberAxis extends ValueAxis {

    public NumberAxis(String label) {
        super(label);
    }

    /** Tick units of whole numbers: steps of 1, 2, 5, 10 and so on. */
    public static TickUnitSource createIntegerTickUnits() {
        return new TickUnitSource(1);
    }

    public void setStandardTickUnits(TickUnitSource source) {
        minimumTickSize = source.getMinimumSize();
    }
}
