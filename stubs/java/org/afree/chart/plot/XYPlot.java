// Stand-in for AFreeChart's XYPlot: axes scaled from the data (5% margin), grid, zero lines, the
// series drawn by the renderer and the text annotations.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.LegendItemCollection;
import org.afree.chart.annotations.XYAnnotation;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;

import java.util.ArrayList;
import java.util.List;

public class XYPlot extends Plot {
    private final XYDataset dataset;
    private final ValueAxis domainAxis;
    private final ValueAxis rangeAxis;
    private XYItemRenderer renderer;
    private final List<XYAnnotation> annotations = new ArrayList<>();
    private boolean domainZeroBaselineVisible;
    private boolean rangeZeroBaselineVisible;
    private LegendItemCollection fixedLegendItems;

    // data area and ranges of the current drawing
    private RectF data;
    private double xMin, xMax, yMin, yMax;

    public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public ValueAxis getDomainAxis() {
        return domainAxis;
    }

    public ValueAxis getRangeAxis() {
        return rangeAxis;
    }

    public XYItemRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(XYItemRenderer renderer) {
        this.renderer = renderer;
    }

    public void addAnnotation(XYAnnotation annotation) {
        annotations.add(annotation);
    }

    public void clearAnnotations() {
        annotations.clear();
    }

    /** A copy of the annotations, as the library returns: clearing it leaves the plot's own. */
    public List<XYAnnotation> getAnnotations() {
        return new ArrayList<>(annotations);
    }

    public void setDomainZeroBaselineVisible(boolean visible) {
        domainZeroBaselineVisible = visible;
    }

    public void setRangeZeroBaselineVisible(boolean visible) {
        rangeZeroBaselineVisible = visible;
    }

    /** Crosshairs follow touch, which the stand-in has not. */
    public void setDomainCrosshairVisible(boolean visible) {
    }

    public void setDomainCrosshairLockedOnData(boolean locked) {
    }

    public void setRangeCrosshairVisible(boolean visible) {
    }

    public void setRangeCrosshairLockedOnData(boolean locked) {
    }

    /** Kept: the stand-in draws no legend. */
    public void setFixedLegendItems(LegendItemCollection items) {
        fixedLegendItems = items;
    }

    @Override
    public void draw(Canvas canvas, RectF area) {
        findRanges();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint xTick = textPaint(domainAxis, false);
        Paint yTick = textPaint(rangeAxis, false);
        yTick.setTextAlign(Paint.Align.RIGHT);
        Paint xLabel = textPaint(domainAxis, true);
        Paint yLabel = textPaint(rangeAxis, true);
        double xStep = domainAxis.getTickStep(xMin, xMax);
        double yStep = rangeAxis.getTickStep(yMin, yMax);
        float gap = 4;

        float tickWidth = 0;
        for (double t : ticks(yMin, yMax, yStep)) {
            tickWidth = Math.max(tickWidth, yTick.measureText(format(t, yStep)));
        }
        float left = area.left + (hasLabel(rangeAxis) ? yLabel.getFontSpacing() : 0) + tickWidth + 2 * gap;
        float bottom = area.bottom - (hasLabel(domainAxis) ? xLabel.getFontSpacing() : 0)
                - xTick.getFontSpacing() - 2 * gap;
        data = new RectF(left, area.top + yTick.getFontSpacing() / 2, area.right - gap, bottom);

        paint.setStrokeWidth(1);
        for (double t : ticks(yMin, yMax, yStep)) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(data.left, py(t), data.right, py(t), paint);
            canvas.drawText(format(t, yStep), data.left - gap, py(t) + yTick.getTextSize() / 3, yTick);
        }
        for (double t : ticks(xMin, xMax, xStep)) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(px(t), data.top, px(t), data.bottom, paint);
            canvas.drawText(format(t, xStep), px(t), data.bottom + gap - xTick.ascent(), xTick);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(data, paint);
        if (hasLabel(domainAxis)) {
            canvas.drawText(domainAxis.getLabel(), data.centerX(), area.bottom - xLabel.descent(), xLabel);
        }
        if (hasLabel(rangeAxis)) {
            float x = area.left - yLabel.ascent();
            canvas.save();
            canvas.rotate(-90, x, data.centerY());
            canvas.drawText(rangeAxis.getLabel(), x, data.centerY(), yLabel);
            canvas.restore();
        }

        canvas.save();
        canvas.clipRect(data);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        if (domainZeroBaselineVisible && xMin <= 0 && xMax >= 0) {
            canvas.drawLine(px(0), data.top, px(0), data.bottom, paint);
        }
        if (rangeZeroBaselineVisible && yMin <= 0 && yMax >= 0) {
            canvas.drawLine(data.left, py(0), data.right, py(0), paint);
        }
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            int n = dataset.getItemCount(s);
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = px(dataset.getXValue(s, i));
                ys[i] = py(dataset.getYValue(s, i));
            }
            renderer.drawSeries(canvas, s, xs, ys);
        }
        for (XYAnnotation a : annotations) {
            // Only text annotations are drawn here, and any other XYAnnotation is skipped; in
            // AFreeChart the plot has each annotation draw itself.
            if (a instanceof XYTextAnnotation) {
                XYTextAnnotation text = (XYTextAnnotation) a;
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.getFont().applyTo(p);
                p.setColor(Color.BLACK);
                p.setTextAlign(Paint.Align.CENTER);
                // the point sits at half the ascent, horizontally centred
                canvas.drawText(text.getText(), px(text.getX()), py(text.getY()) - p.ascent() / 2, p);
            }
        }
        canvas.restore();
    }

    private void findRanges() {
        xMin = Double.POSITIVE_INFINITY;
        xMax = Double.NEGATIVE_INFINITY;
        yMin = Double.POSITIVE_INFINITY;
        yMax = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            for (int i = 0; i < dataset.getItemCount(s); i++) {
                double x = dataset.getXValue(s, i);
                double y = dataset.getYValue(s, i);
                if (Double.isFinite(x) && Double.isFinite(y)) {
                    xMin = Math.min(xMin, x);
                    xMax = Math.max(xMax, x);
                    yMin = Math.min(yMin, y);
                    yMax = Math.max(yMax, y);
                }
            }
        }
        if (xMin > xMax) {
            xMin = yMin = 0;
            xMax = yMax = 1;
        }
        if (xMin == xMax) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        double xPad = (xMax - xMin) / 20;
        double yPad = (yMax - yMin) / 20;
        xMin -= xPad;
        xMax += xPad;
        yMin -= yPad;
        yMax += yPad;
    }

    private static Paint textPaint(ValueAxis axis, boolean label) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        (label ? axis.getLabelFont() : axis.getTickLabelFont()).applyTo(p);
        p.setColor(label ? Color.BLACK : Color.DKGRAY);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    private static boolean hasLabel(ValueAxis axis) {
        return axis.getLabel() != null && !axis.getLabel().isEmpty();
    }

    private float px(double x) {
        return (float) (data.left + (x - xMin) / (xMax - xMin) * data.width());
    }

    private float py(double y) {
        return (float) (data.bottom - (y - yMin) / (yMax - yMin) * data.height());
    }

    /** The multiples of step from min to max (none when the range is not finite). */
    private static List<Double> ticks(double min, double max, double step) {
        List<Double> ticks = new ArrayList<>();
        for (double t = Math.ceil(min / step) * step; t <= max && ticks.size() < 20; t += step) {
            ticks.add(t);
        }
        return ticks;
    }

    private static String format(double value, double step) {
        int decimals = (int) Math.max(0, -Math.floor(Math.log10(step)));
        return String.format("%." + decimals + "f", Math.abs(value) < step / 2 ? 0.0 : value);
    }
}
