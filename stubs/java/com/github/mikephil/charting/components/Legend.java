// Stand-in for MPAndroidChart's Legend: one entry per data set, unless custom entries are set.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm { NONE, CIRCLE }

    private LegendEntry[] entries = new LegendEntry[0];
    private LegendEntry[] custom;

    /** The entries made from the chart's data sets, in data order. */
    public LegendEntry[] getEntries() {
        return entries;
    }

    /** Called by the chart whenever its data is set. */
    public void setEntries(LegendEntry[] entries) {
        this.entries = entries;
    }

    /** Entries drawn from now on in place of those made from the data. */
    public void setCustom(LegendEntry[] entries) {
        custom = entries;
    }

    /** The entries the chart draws. */
    public LegendEntry[] getDrawnEntries() {
        return custom != null ? custom : entries;
    }
}
