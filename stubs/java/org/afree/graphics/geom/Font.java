// Stand-in for AFreeChart's Font: a style (android.graphics.Typeface constants) and a size in pixels.
package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    private final String name;
    private final int style;
    private final int size;

    public Font(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    /** Sets the paint's typeface and text size to this font's (the default family stands for the name). */
    public void applyTo(Paint paint) {
        paint.setTypeface(Typeface.defaultFromStyle(style));
        paint.setTextSize(size);
    }
}
