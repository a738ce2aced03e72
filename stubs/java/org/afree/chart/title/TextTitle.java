// Stand-in for AFreeChart's TextTitle: a text centred at the top, wrapped at spaces to fit the width.
package org.afree.chart.title;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.RectangleEdge;
import org.afree.ui.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;

public class TextTitle extends Title {
    private final String text;
    private Font font = new Font("SansSerif", Typeface.BOLD, 18);
    private PaintType paintType = new SolidColor(Color.BLACK);
    private RectangleEdge position = RectangleEdge.TOP;
    private VerticalAlignment verticalAlignment;

    public TextTitle(String text) {
        this.text = text;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setPaintType(PaintType paintType) {
        this.paintType = paintType;
    }

    /** Kept: the stand-in draws every title at the top. */
    public void setPosition(RectangleEdge position) {
        this.position = position;
    }

    public void setVerticalAlignment(VerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    @Override
    public float draw(Canvas canvas, RectF area) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        font.applyTo(paint);
        paint.setColor(paintType.getColor());
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && paint.measureText(longer) > area.width()) {
                lines.add(line);
                line = word;
            } else {
                line = longer;
            }
        }
        lines.add(line);
        float height = paint.getFontSpacing();
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), area.centerX(), area.top + (i + 1) * height - paint.descent(), paint);
        }
        return lines.size() * height;
    }
}
