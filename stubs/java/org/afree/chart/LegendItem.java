// Stand-in for AFreeChart's LegendItem: a label with its shape and fill (kept; the stand-in draws no legend).
package org.afree.chart;

import org.afree.graphics.PaintType;
import org.afree.graphics.geom.Shape;

public class LegendItem {
    private final String label;
    private final Shape shape;
    private final PaintType fillPaintType;

    public LegendItem(String label, String description, String toolTipText, String urlText,
                      Shape shape, PaintType fillPaintType) {
        this.label = label;
        this.shape = shape;
        this.fillPaintType = fillPaintType;
    }
}
