// Stand-in for AFreeChart's Plot: the part of a chart inside its titles.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Plot {
    public abstract void draw(Canvas canvas, RectF area);
}
