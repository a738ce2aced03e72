// Stand-in for MPAndroidChart's XAxis: optional fixed limits, and whether tick labels are drawn.
package com.github.mikephil.charting.components;

public class XAxis {

    /** The stand-in always draws the x axis at the bottom. */
    public enum XAxisPosition { BOTTOM }

    private Float minimum;
    private Float maximum;
    private boolean drawLabels = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setAxisMinimum(float min) {
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        maximum = max;
    }

    /** The minimum set, or null to take it from the data. */
    public Float getAxisMinimum() {
        return minimum;
    }

    /** The maximum set, or null to take it from the data. */
    public Float getAxisMaximum() {
        return maximum;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
