// Stand-in for AFreeChart's RoundRectShape: a rectangle with rounded corners (corner radii arcWidth,
// arcHeight), in pixels.
package org.afree.graphics.geom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectShape implements Shape {
    private final float x, y, width, height, arcWidth, arcHeight;

    public RoundRectShape(double x, double y, double width, double height, double arcWidth, double arcHeight) {
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;
        this.arcWidth = (float) arcWidth;
        this.arcHeight = (float) arcHeight;
    }

    @Override
    public void draw(Canvas canvas, float px, float py, Paint paint) {
        RectF r = new RectF(px + x, py + y, px + x + width, py + y + height);
        canvas.drawRoundRect(r, arcWidth, arcHeight, paint);
    }
}
