// Stand-in for MPAndroidChart's LegendEntry: a form in a colour, then a label.
package com.github.mikephil.charting.components;

public class LegendEntry {
    public Legend.LegendForm form;
    public int formColor;
    public String label;

    public LegendEntry(String label, Legend.LegendForm form, int formColor) {
        this.label = label;
        this.form = form;
        this.formColor = formColor;
    }
}
