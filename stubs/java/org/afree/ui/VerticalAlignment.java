// Stand-in for AFreeChart's VerticalAlignment: only the alignment the app uses.
package org.afree.ui;

public enum VerticalAlignment { BOTTOM }
