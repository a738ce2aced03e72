// Stand-in for AFreeChart's XYItemRenderer: the per-series look of an XYPlot's items.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Shape;

public interface XYItemRenderer {
    void setSeriesPaintType(int series, PaintType paint);

    void setSeriesShape(int series, Shape shape);

    /** Line width in pixels. */
    void setSeriesStroke(int series, float width);

    void setSeriesOutlinePaintType(int series, PaintType paint);

    void setSeriesOutlineStroke(int series, float width);

    void setBaseOutlinePaintType(PaintType paint);

    void setBaseOutlineStroke(float width);

    void setSeriesItemLabelsVisible(int series, boolean visible);

    /** Draws one series whose items are at the pixel positions (xs[i], ys[i]). */
    void drawSeries(Canvas canvas, int series, float[] xs, float[] ys);
}
