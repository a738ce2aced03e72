// Stand-in for AFreeChart's AFreeChart: a background, a title and subtitles at the top, and the plot
// below them. No legend is drawn.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.Plot;
import org.afree.chart.title.TextTitle;
import org.afree.chart.title.Title;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.ui.RectangleInsets;

import java.util.ArrayList;
import java.util.List;

public class AFreeChart {
    private TextTitle title;
    private final List<Title> subtitles = new ArrayList<>();
    private final Plot plot;
    private PaintType backgroundPaintType = new SolidColor(Color.WHITE);
    private boolean borderVisible;
    private RectangleInsets padding = new RectangleInsets(8, 8, 8, 8);

    public AFreeChart(String title, Plot plot) {
        this.title = title == null ? null : new TextTitle(title);
        this.plot = plot;
    }

    public Plot getPlot() {
        return plot;
    }

    public TextTitle getTitle() {
        return title;
    }

    /**
     * Null text still makes a title here; AFreeChart, like JFreeChart, removes the title when the
     * text is null.
     */
    public void setTitle(String text) {
        title = new TextTitle(text);
    }

    public void addSubtitle(Title subtitle) {
        subtitles.add(subtitle);
    }

    /** The stand-in draws no legend, so there is none to remove. */
    public void removeLegend() {
    }

    public void setBackgroundPaintType(PaintType paintType) {
        backgroundPaintType = paintType;
    }

    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
    }

    public void setPadding(RectangleInsets padding) {
        this.padding = padding;
    }

    /** Draws the whole chart into area. */
    public void draw(Canvas canvas, RectF area) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundPaintType.getColor());
        canvas.drawRect(area, paint);
        if (borderVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
        RectF inner = new RectF((float) (area.left + padding.getLeft()), (float) (area.top + padding.getTop()),
                (float) (area.right - padding.getRight()), (float) (area.bottom - padding.getBottom()));
        if (title != null) {
            inner.top += title.draw(canvas, inner);
        }
        for (Title subtitle : subtitles) {
            inner.top += subtitle.draw(canvas, inner);
        }
        plot.draw(canvas, inner);
    }
}
