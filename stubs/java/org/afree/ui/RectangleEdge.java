// Stand-in for AFreeChart's RectangleEdge: only the edge the app uses.
package org.afree.ui;

public enum RectangleEdge { TOP }
