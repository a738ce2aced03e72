// Stand-in for AFreeChart's XYTextAnnotation: a text at a data point.
package org.afree.chart.annotations;

import org.afree.graphics.geom.Font;
import org.afree.ui.TextAnchor;

public class XYTextAnnotation implements XYAnnotation {
    private final String text;
    private final double x;
    private final double y;
    private Font font = new Font("SansSerif", 0, 10);
    private TextAnchor textAnchor = TextAnchor.HALF_ASCENT_CENTER;

    public XYTextAnnotation(String text, double x, double y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    /**
     * The anchor is stored but never read, because the plot always centres the text on its point
     * at half the ascent. AFreeChart places the text by this anchor.
     */
    public void setTextAnchor(TextAnchor anchor) {
        textAnchor = anchor;
    }
}
