// Stand-in for AFreeChart's ValueAxis: an axis label, its fonts, and round tick steps.
package org.afree.chart.axis;

import android.graphics.Typeface;

import org.afree.graphics.geom.Font;

public abstract class ValueAxis {
    private final String label;
    private Font labelFont = new Font("SansSerif", Typeface.BOLD, 12);
    private Font tickLabelFont = new Font("SansSerif", Typeface.NORMAL, 10);
    protected double minimumTickSize;

    protected ValueAxis(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabelFont(Font font) {
        labelFont = font;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setTickLabelFont(Font font) {
        tickLabelFont = font;
    }

    public Font getTickLabelFont() {
        return tickLabelFont;
    }

    /** A round step (1, 2 or 5 times a power of ten) giving about five ticks over min..max. */
    public double getTickStep(double min, double max) {
        double raw = (max - min) / 5;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return Math.max((r >= 5 ? 5 : r >= 2 ? 2 : 1) * magnitude, minimumTickSize);
    }
}
