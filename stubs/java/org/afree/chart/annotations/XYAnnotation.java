// Stand-in for AFreeChart's XYAnnotation: something an XYPlot draws at data coordinates.
package org.afree.chart.annotations;

public interface XYAnnotation {
}
