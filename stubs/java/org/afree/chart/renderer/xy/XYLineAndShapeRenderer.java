// Stand-in for AFreeChart's XYLineAndShapeRenderer: straight lines between a series' items and/or a
// shape at each item, in the series' colour. Outlines and item labels are not drawn by the stand-in.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.RectShape;
import org.afree.graphics.geom.Shape;

import java.util.HashMap;
import java.util.Map;

public class XYLineAndShapeRenderer implements XYItemRenderer {
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA,
            Color.CYAN, Color.rgb(255, 160, 0), Color.GRAY};
    private static final Shape SHAPE = new RectShape(-3, -3, 6, 6);

    private final boolean linesVisible;
    private final boolean shapesVisible;
    private final Map<Integer, PaintType> paints = new HashMap<>();
    private final Map<Integer, Shape> shapes = new HashMap<>();
    private final Map<Integer, Float> strokes = new HashMap<>();
    private final Map<Integer, Boolean> seriesLinesVisible = new HashMap<>();
    private final Map<Integer, Boolean> seriesShapesVisible = new HashMap<>();
    private final Map<Integer, Boolean> seriesShapesFilled = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XYLineAndShapeRenderer() {
        this(true, true);
    }

    public XYLineAndShapeRenderer(boolean lines, boolean shapes) {
        linesVisible = lines;
        shapesVisible = shapes;
    }

    @Override
    public void setSeriesPaintType(int series, PaintType paint) {
        paints.put(series, paint);
    }

    @Override
    public void setSeriesShape(int series, Shape shape) {
        shapes.put(series, shape);
    }

    @Override
    public void setSeriesStroke(int series, float width) {
        strokes.put(series, width);
    }

    @Override
    public void setSeriesOutlinePaintType(int series, PaintType paint) {
    }

    @Override
    public void setSeriesOutlineStroke(int series, float width) {
    }

    @Override
    public void setBaseOutlinePaintType(PaintType paint) {
    }

    @Override
    public void setBaseOutlineStroke(float width) {
    }

    @Override
    public void setSeriesItemLabelsVisible(int series, boolean visible) {
    }

    public void setSeriesLinesVisible(int series, boolean visible) {
        seriesLinesVisible.put(series, visible);
    }

    public void setSeriesShapesVisible(int series, boolean visible) {
        seriesShapesVisible.put(series, visible);
    }

    public void setSeriesShapesFilled(int series, boolean filled) {
        seriesShapesFilled.put(series, filled);
    }

    @Override
    public void drawSeries(Canvas canvas, int series, float[] xs, float[] ys) {
        PaintType p = paints.get(series);
        paint.setColor(p != null ? p.getColor() : COLORS[series % COLORS.length]);
        if (seriesLinesVisible.getOrDefault(series, linesVisible)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokes.getOrDefault(series, 1f));
            for (int i = 1; i < xs.length; i++) {
                if (finite(xs[i - 1], ys[i - 1]) && finite(xs[i], ys[i])) {
                    canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
                }
            }
        }
        if (seriesShapesVisible.getOrDefault(series, shapesVisible)) {
            boolean filled = seriesShapesFilled.getOrDefault(series, true);
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            Shape shape = shapes.getOrDefault(series, SHAPE);
            for (int i = 0; i < xs.length; i++) {
                if (finite(xs[i], ys[i])) {
                    shape.draw(canvas, xs[i], ys[i], paint);
                }
            }
        }
    }

    private static boolean finite(float x, float y) {
        return Float.isFinite(x) && Float.isFinite(y);
    }
}
