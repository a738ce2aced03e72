// Stand-in for AFreeChart's ChartFactory: builds an XY chart with number axes. Legend, tooltips and
// URLs are not drawn by the stand-in, so those flags are not used.
package org.afree.chart;

import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.XYDataset;

public class ChartFactory {

    /** Shapes at the items, no lines. */
    public static AFreeChart createScatterPlot(String title, String xAxisLabel, String yAxisLabel,
            XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        return new AFreeChart(title, new XYPlot(dataset, new NumberAxis(xAxisLabel),
                new NumberAxis(yAxisLabel), new XYLineAndShapeRenderer(false, true)));
    }

    /** Lines between the items, no shapes. */
    public static AFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel,
            XYDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        return new AFreeChart(title, new XYPlot(dataset, new NumberAxis(xAxisLabel),
                new NumberAxis(yAxisLabel), new XYLineAndShapeRenderer(true, false)));
    }
}
