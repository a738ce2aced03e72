// Stand-in for AFreeChart's RectShape: a rectangle (x, y, width, height), in pixels.
package org.afree.graphics.geom;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectShape implements Shape {
    private final float x, y, width, height;

    public RectShape(double x, double y, double width, double height) {
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;
    }

    @Override
    public void draw(Canvas canvas, float px, float py, Paint paint) {
        canvas.drawRect(px + x, py + y, px + x + width, py + y + height, paint);
    }
}
