// Stand-in for AFreeChart's PlotOrientation: only the orientation the app uses.
package org.afree.chart.plot;

public enum PlotOrientation { VERTICAL }
