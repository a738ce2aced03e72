// Stand-in for AFreeChart's Shape: a marker shape placed relative to a point.
package org.afree.graphics.geom;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
    /** Draws the shape with its origin moved to (x, y). */
    void draw(Canvas canvas, float x, float y, Paint paint);
}
