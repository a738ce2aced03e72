// Stand-in for AFreeChart's TextAnchor: only the anchor the app uses (text centred on the point,
// the point at half the text's ascent).
package org.afree.ui;

public enum TextAnchor { HALF_ASCENT_CENTER }
