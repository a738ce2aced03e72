// Stand-in for MPAndroidChart's Chart: the base view, drawing the data plainly (axes scaled from the
// data or the x limits set, bars, lines, circles, squares, values, description and legend).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * This base class extends View, whereas MPAndroidChart's Chart extends ViewGroup.
 */
public abstract class Chart<D> extends View {
    private D data;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private float extraRightOffset;
    private boolean drawGridBackground = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // plot area and axis ranges of the current drawing
    private float left, top, right, bottom;
    private float xMin, xMax, yMin, yMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The data sets in data order; the legend lists them in this order. */
    protected abstract List<IDataSet> getDataSets(D data);

    /** The data sets in the order they are drawn. */
    protected List<IDataSet> getDrawnDataSets(D data) {
        return getDataSets(data);
    }

    /** Width of a bar in x units. */
    protected float getBarWidth(D data) {
        return 0f;
    }

    public void setData(D data) {
        this.data = data;
        List<IDataSet> sets = getDataSets(data);
        LegendEntry[] entries = new LegendEntry[sets.size()];
        for (int i = 0; i < entries.length; i++) {
            IDataSet set = sets.get(i);
            // Every legend entry gets the CIRCLE form here, whatever the data set asks for;
            // MPAndroidChart takes the form from each data set and falls back to the legend's
            // default, SQUARE.
            entries[i] = new LegendEntry(set.getLabel(), Legend.LegendForm.CIRCLE, set.getColor(0));
        }
        legend.setEntries(entries);
        invalidate();
    }

    public D getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Offset in dp. */
    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        float gap = 6 * dp;
        paint.setTextSize(10 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        float textHeight = paint.getFontSpacing();
        if (data == null) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<IDataSet> sets = getDrawnDataSets(data);
        findRanges(sets);

        // legend rows, laid out from the bottom left
        List<LegendEntry> shown = new ArrayList<>();
        for (LegendEntry e : legend.getDrawnEntries()) {
            if (e.form != Legend.LegendForm.NONE || (e.label != null && !e.label.isEmpty())) {
                shown.add(e);
            }
        }
        float form = 8 * dp;
        float[] legendX = new float[shown.size()];
        int[] legendRow = new int[shown.size()];
        int rows = 0;
        float x = gap;
        for (int i = 0; i < shown.size(); i++) {
            LegendEntry e = shown.get(i);
            float w = form + gap / 2 + paint.measureText(e.label == null ? "" : e.label) + gap * 2;
            if (rows == 0 || (x + w > getWidth() - gap && x > gap)) {
                rows++;
                x = gap;
            }
            legendX[i] = x;
            legendRow[i] = rows - 1;
            x += w;
        }

        double yStep = step(yMin, yMax);
        double xStep = step(xMin, xMax);
        float labelWidth = 0;
        for (double t : ticks(yMin, yMax, yStep)) {
            labelWidth = Math.max(labelWidth, paint.measureText(format(t, yStep)));
        }
        left = gap + labelWidth + gap;
        top = 2 * gap;
        right = getWidth() - gap - extraRightOffset * dp;
        bottom = getHeight() - gap - rows * textHeight
                - (xAxis.isDrawLabelsEnabled() ? textHeight + gap : 0);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStrokeWidth(dp);
        for (double t : ticks(yMin, yMax, yStep)) {
            paint.setColor(Color.rgb(220, 220, 220));
            canvas.drawLine(left, py(t), right, py(t), paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(t, yStep), left - gap / 2, py(t) + textHeight / 3, paint);
        }
        for (double t : ticks(xMin, xMax, xStep)) {
            paint.setColor(Color.rgb(220, 220, 220));
            canvas.drawLine(px(t), top, px(t), bottom, paint);
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format(t, xStep), px(t), bottom + textHeight, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (IDataSet set : sets) {
            drawSet(canvas, set, dp);
        }
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * dp);
        if (description.isEnabled() && description.getText() != null) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right - gap, bottom - gap, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        float legendTop = getHeight() - gap - rows * textHeight;
        for (int i = 0; i < shown.size(); i++) {
            LegendEntry e = shown.get(i);
            float baseline = legendTop + (legendRow[i] + 1) * textHeight - textHeight / 4;
            if (e.form == Legend.LegendForm.CIRCLE) {
                paint.setColor(e.formColor);
                canvas.drawCircle(legendX[i] + form / 2, baseline - textHeight / 3, form / 2, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(e.label == null ? "" : e.label, legendX[i] + form + gap / 2, baseline, paint);
        }
    }

    private void findRanges(List<IDataSet> sets) {
        float barHalf = getBarWidth(data) / 2;
        xMin = Float.POSITIVE_INFINITY;
        xMax = Float.NEGATIVE_INFINITY;
        yMin = Float.POSITIVE_INFINITY;
        yMax = Float.NEGATIVE_INFINITY;
        for (IDataSet set : sets) {
            boolean bar = set instanceof BarDataSet;
            for (Entry e : set.getEntries()) {
                if (!Float.isFinite(e.getX()) || !Float.isFinite(e.getY())) {
                    continue;
                }
                xMin = Math.min(xMin, bar ? e.getX() - barHalf : e.getX());
                xMax = Math.max(xMax, bar ? e.getX() + barHalf : e.getX());
                yMin = Math.min(yMin, bar ? Math.min(0f, e.getY()) : e.getY());
                yMax = Math.max(yMax, bar ? Math.max(0f, e.getY()) : e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        if (xAxis.getAxisMinimum() != null) {
            xMin = xAxis.getAxisMinimum();
        }
        if (xAxis.getAxisMaximum() != null) {
            xMax = xAxis.getAxisMaximum();
        }
        if (!(xMax > xMin)) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMax == yMin) {
            yMin -= 1;
            yMax += 1;
        }
        float pad = (yMax - yMin) / 10;
        yMin -= pad;
        yMax += pad;
    }

    private void drawSet(Canvas canvas, IDataSet set, float dp) {
        List<? extends Entry> entries = set.getEntries();
        paint.setStyle(Paint.Style.FILL);
        if (set instanceof BarDataSet) {
            float half = getBarWidth(data) / 2;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX() - half), Math.min(py(0), py(e.getY())),
                        px(e.getX() + half), Math.max(py(0), py(e.getY())), paint);
            }
        } else if (set instanceof LineDataSet) {
            LineDataSet line = (LineDataSet) set;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getLineWidth() * dp);
            paint.setColor(line.getColor(0));
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            if (line.isDrawCirclesEnabled()) {
                float r = line.getCircleRadius() * dp;
                for (int i = 0; i < entries.size(); i++) {
                    Entry e = entries.get(i);
                    paint.setColor(line.getCircleColor(i));
                    canvas.drawCircle(px(e.getX()), py(e.getY()), r, paint);
                    if (line.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(px(e.getX()), py(e.getY()), r / 2, paint);
                    }
                }
            }
        } else if (set instanceof ScatterDataSet) {
            float half = ((ScatterDataSet) set).getScatterShapeSize() * dp / 2;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX()) - half, py(e.getY()) - half,
                        px(e.getX()) + half, py(e.getY()) + half, paint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(set.getValueTextSize() * dp);
            for (Entry e : entries) {
                float y = e.getY() < 0 && set instanceof BarDataSet
                        ? py(e.getY()) + paint.getTextSize() : py(e.getY()) - 4 * dp;
                canvas.drawText(String.format("%.2f", e.getY()), px(e.getX()), y, paint);
            }
        }
    }

    private float px(double x) {
        return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
    }

    private float py(double y) {
        return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
    }

    /** A round tick step giving about five ticks. */
    private static double step(double min, double max) {
        double raw = (max - min) / 5;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (r >= 5 ? 5 : r >= 2 ? 2 : 1) * magnitude;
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
