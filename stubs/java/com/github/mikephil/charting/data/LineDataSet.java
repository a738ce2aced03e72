// Stand-in for MPAndroidChart's LineDataSet: points joined by straight lines, with optional circles.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode { CUBIC_BEZIER }

    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private int[] circleColors;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    /** Width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleColor(int color) {
        circleColors = new int[]{color};
    }

    public void setCircleColors(int... colors) {
        circleColors = colors;
    }

    /** Circle colour of the entry at index i; the line colour when none was set. */
    public int getCircleColor(int i) {
        return circleColors == null ? getColor(i) : circleColors[i % circleColors.length];
    }

    /** Radius in dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    /** Kept only: the stand-in always draws straight lines. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
