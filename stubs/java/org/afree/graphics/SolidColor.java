// Stand-in for AFreeChart's SolidColor: one plain colour.
package org.afree.graphics;

public class SolidColor extends PaintType {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
