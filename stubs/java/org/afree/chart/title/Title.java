// Stand-in for AFreeChart's Title: a block drawn at the top of a chart.
package org.afree.chart.title;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Title {
    /** Draws the title at the top of area and returns the height it took. */
    public abstract float draw(Canvas canvas, RectF area);
}
