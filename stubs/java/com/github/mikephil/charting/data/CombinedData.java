// Stand-in for MPAndroidChart's CombinedData: at most one line, one bar and one scatter part.
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private BarData barData;
    private ScatterData scatterData;

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(ScatterData data) {
        scatterData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    /** Highlighting follows touch, which the stand-in has not: nothing to do. */
    public void setHighlightEnabled(boolean enabled) {
    }
}
