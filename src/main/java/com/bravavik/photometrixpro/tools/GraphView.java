package com.bravavik.photometrixpro.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.afree.chart.AFreeChart;

/**
 * Shows an AFreeChart over the whole view. The chart pages change the chart's annotations and then
 * call repaint().
 */
public class GraphView extends View {
    private AFreeChart chart;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChart(AFreeChart chart) {
        this.chart = chart;
        invalidate();
    }

    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chart != null) {
            chart.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
        }
    }
}
