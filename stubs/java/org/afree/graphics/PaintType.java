// Stand-in for AFreeChart's PaintType: what something is painted with.
package org.afree.graphics;

public abstract class PaintType {
    /** The colour to draw with, as an Android colour int. */
    public abstract int getColor();
}
