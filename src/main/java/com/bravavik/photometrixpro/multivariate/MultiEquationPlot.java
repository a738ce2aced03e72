/*
 * Displays principal-component results held by the application object as one of three AFreeChart
 * plots, chosen by the "op" intent extra: loadings of one component, scores of two components, or
 * a biplot of both. onCreate copies the arrays into fields and reads fonts from the "UserInfo"
 * preferences. It then wires buttons that step the x and y component indices cyclically and
 * rebuild the chart, and finally draws the first chart. Each chart builder sets the shared title
 * field, the scores and loadings builders also refill the shared body text, and paint hands the
 * last built chart to the GraphView. The mail button captures the window and uploads it, with the
 * title and body, through HttpAsyncTask.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.tools.GraphView;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.ByteArrayOutputStream;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RectShape;
import org.afree.ui.RectangleInsets;
import org.afree.ui.TextAnchor;

/**
 * MultiEquationPlot shows the PCA results as loadings, scores and biplot charts
 */

public class MultiEquationPlot extends Activity {
    GraphView plotView;
    String[] nome; //sample names
    String[] domain; //domain variables
    String[] corInfo; //colors
    AFreeChart chart;
    /**
     * Component variances in order; its length sets how many components the x and y buttons cycle
     * through.
     */
    double[] variances;//eigenvalues
    double[][] scores; //PC scores
    double[][] loadings; //PC loadings
    /**
     * Denominator of every percentage shown in titles; with variances {6,3,1} it is 10, so PC1
     * reads 60.00%.
     */
    double sum =0; //sum of eigenvalues
    String title; //chart title
    /**
     * Toggled by the info button; when false, sample names and loadings-chart variable names are
     * not added, but biplot variable names are still drawn.
     */
    boolean flag = true; //show labels
    ImageButton addX,addY,delX,delY;
    /**
     * Read from preferences in setFont; when true, getPaintType draws each sample in the RGB
     * inverse of its listed color.
     */
    boolean invcor = false;
    /**
     * Filled by setFont before any chart is built; size is the side length of the square marker
     * drawn for each sample.
     */
    Font titleFont; Font axisFont; Font tickFont; Font labelFont; float size;
    /**
     * x and y are zero-based component indices, shown as PC x+1 and PC y+1; they start on the
     * first two components.
     */
    int x=0,y=1,op = 1; //default = 1: score plot; 0: loadings; otherwise: biplot
    /**
     * Tab-separated text of the values in the latest scores or loadings chart, placed below the
     * title in the mailed text; the biplot builder leaves it unchanged.
     */
    String body = "";

    //----------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar: older releases use the window fullscreen flag, newer ones the
        // decor view's system UI flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_multi_equation_plot);
        plotView = (GraphView) findViewById(R.id.graphView1);
        // The chart type arrives as a string extra and is parsed here, so the extra must be
        // present and hold an integer, or parseInt throws and the activity fails to start.
        op = Integer.parseInt(getIntent().getStringExtra("op"));

        // The PCA arrays are read from the application object once here and shared by every chart
        // builder below.
        PhotoMetrix ap =  (PhotoMetrix)getApplicationContext();

        nome = ap.getNome();
        variances = ap.getVar();
        loadings = ap.getU();
        scores = ap.getVt();
        corInfo = ap.getCorInfo();
        domain = ap.getDomain();

        // Fonts, marker size and the color inversion setting must be loaded before the first chart
        // is built at the end of this method.
        setFont();

        sum = Tool.SumDoubleArray(variances);

        addX = (ImageButton) findViewById(R.id.btnAddX);
        addX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Steps the x component forward with wrap-around: with three components, x goes 0,
                // 1, 2 and then back to 0.
                x++;
                if (x == variances.length) x = 0;
                // Each axis percentage is that component's share of the summed variances, e.g.
                // 3*100/10 = 30 for variances {6,3,1}.
                if (op == 0)
                    chart = geraGraficoLoadings(x, (variances[x] * 100 / sum));
                else if (op == 1)
                    chart = geraGraficoScores(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));
                else
                    chart = geraGraficoBiplot(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));

                paint();
            }
        });

        delX = (ImageButton) findViewById(R.id.btnDelX);
        delX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Steps back, wrapping from the first component to the last.
                x--;
                if (x < 0) x = variances.length - 1;
                if (op == 0)
                    chart = geraGraficoLoadings(x, (variances[x] * 100 / sum));
                else if (op == 1)
                    chart = geraGraficoScores(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));
                else
                    chart = geraGraficoBiplot(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));
                paint();
            }
        });

        addY = (ImageButton) findViewById(R.id.btnAddY);
        addY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only scores and biplot are chosen here because geraGraficos disables both y
                // buttons while the loadings chart (op 0) is shown.
                y++;
                if (y == variances.length) y = 0;
                if (op == 1)
                    chart = geraGraficoScores(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));
                else
                    chart = geraGraficoBiplot(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));

                paint();
            }
        });

        delY = (ImageButton) findViewById(R.id.btnDelY);
        delY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same wrap-around as delX, applied to the y component.
                y--;
                if (y < 0) y = variances.length - 1;
                if (op == 1)
                    chart = geraGraficoScores(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));
                else
                    chart = geraGraficoBiplot(x, y, (variances[x] * 100 / sum),
                        (variances[y] * 100 / sum));
                paint();
            }
        });

        ImageButton btnMail = (ImageButton) findViewById(R.id.btnMail);
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Mailing needs both a network connection and a valid email saved in the UserInfo
                // preferences; otherwise a toast says which is missing.
                if (Tool.isNetworkOnline(getApplicationContext())) {

                    SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String email = userInfo.getString("email", "");
                    if (Tool.isEmailValid(email))
                        captureScreen(email);
                    else
                        MessageBox("Please go to Settings and inform email account!");
                } else MessageBox("Please check your network connection!");

            }
        });

        ImageButton btnLabel = (ImageButton) findViewById(R.id.btnInfo);
        btnLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Labels are added only while a chart is built, so the toggle takes effect by
                // rebuilding the current chart.
                flag = !flag;
                geraGraficos();
            }
        });

        // Draws the initial chart for the chosen type with x = 0 and y = 1.
        geraGraficos();

    }
    //----------------------------------------------------------------
    private void geraGraficos(){

        // Rebuilds the chart for the current op and indices; for loadings it also swaps the y
        // buttons' images and disables them, since that chart uses a single component.
        if (op == 0){
            chart = geraGraficoLoadings(x, (variances[x] * 100 / sum));

            delY.setImageDrawable(getResources().getDrawable(R.drawable.minus_out));
            addY.setImageDrawable(getResources().getDrawable(R.drawable.add_out));
            delY.setEnabled(false); addY.setEnabled(false);

        } else if (op == 1)
            chart = geraGraficoScores(x, y, (variances[x] * 100 / sum), (variances[y] * 100 / sum));
        else chart = geraGraficoBiplot(x, y, (variances[x] * 100 / sum), (variances[y] * 100 / sum));

        paint();
    }
    //----------------------------------------------------------------
    private void setFont(){

        SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Each value falls back to a default when its key is absent: 42 for the title, 40 for axis
        // labels, 38 for tick labels, 36 for point labels and 34 for the marker size.
        int tit= userInfo.getInt("tit", 42); int a= userInfo.getInt("axis", 40);int t= userInfo.getInt("tick", 38);
        int l= userInfo.getInt("label", 36);size= userInfo.getInt("size", 34);

        titleFont =  new Font("Dialog", Typeface.BOLD, tit);
        axisFont =  new Font("Dialog", Typeface.BOLD, a);
        tickFont =  new Font("Dialog", Typeface.NORMAL , t);
        labelFont =  new Font("Dialog", Typeface.NORMAL , l);

        invcor= userInfo.getBoolean("invcor", false);
    }
    //----------------------------------------------------------------
    private void captureScreen(String email) {

        // The button bar is hidden before the capture so it is left out of the image, and shown
        // again after the try block whether or not the upload started.
        LinearLayout bar = (LinearLayout) findViewById(R.id.linebar);
        bar.setVisibility(View.INVISIBLE);

        try
        {
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // Copies the drawing cache into a new bitmap before the cache is disabled, since
            // disabling it may release the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes at JPEG quality 100, the highest setting, and then as Base64 so the image
            // can travel as text in the request.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] image = stream.toByteArray();
            // Base64.DEFAULT inserts line breaks in the encoded image.
            String enc_img = Base64.encodeToString(image, Base64.DEFAULT);

            // The mailed text is the current chart title followed by the tab-separated data in
            // body.
            String body2 = title + "\n\n" + body;

            // The server reply arrives in onPostExecute, on the UI thread once the upload has
            // finished; it counts as success only if it contains "Ok".
            HttpAsyncTask send = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
            // Arguments go in a fixed order: endpoint, encoded image, recipient, a fixed caption,
            // and the text body.
            send.execute(new String[]{"https://charts.example/enviaChart.php", enc_img, email, "Multivariate chart", body2});

        }
        catch (Exception e)
        {
            // Any failure while capturing or starting the upload is shown as a toast with the
            // exception message.
            MessageBox(e.getMessage());
        }
        bar.setVisibility(View.VISIBLE);
    }
    //----------------------------------------------------------------
    private void paint(){
        // Each sample is its own series, so the legend the factory creates would list every
        // sample; it is removed before the chart is handed to the view and redrawn.
        chart.removeLegend();
        plotView.setChart(chart);
        plotView.repaint();
    }
    //----------------------------------------------------------------
    public AFreeChart geraGraficoScores(int x, int y, double a, double b)
    {
        // Percentages show two decimals, e.g. 61.234 becomes 61.23; String.format uses the default
        // locale, so the decimal mark may be a comma.
        String ax = String.format("%.2f",a);
        String ay = String.format("%.2f",b);
        // The title is also kept in the field so captureScreen can put it at the top of the mailed
        // text.
        title = "Scores PC" + String.valueOf(x+1) + " (" + ax + "%) x PC" + String.valueOf(y+1) + " (" + ay + "%)";

        XYDataset dataset = getScoresDataset(x, y);

        // create the chart...
        AFreeChart chart = ChartFactory.createScatterPlot(
                title,
                "PC" + String.valueOf(x+1), "PC" + String.valueOf(y+1),
                dataset,
                PlotOrientation.VERTICAL,
                true,                    // legend
                true,                    // tooltips
                false                    // urls
        );
        //------- setup the plot object ----------------------

        XYPlot plot = (XYPlot) chart.getPlot();

        // Crosshairs snap to data points, and the zero baselines mark the origin of both
        // components.
        plot.setDomainCrosshairVisible(true);
        plot.setDomainCrosshairLockedOnData(true);
        plot.setRangeCrosshairVisible(true);
        plot.setRangeCrosshairLockedOnData(true);
        plot.setDomainZeroBaselineVisible(true);
        plot.setRangeZeroBaselineVisible(true);


        if (flag)
            for (int s = 0; s < scores.length; s++)
            {
                // Annotation s uses row s of scores and entry s of nome, so nome needs one entry
                // per score row.
                XYTextAnnotation xyta = new XYTextAnnotation(nome[s], scores[s][x], scores[s][y]);
                xyta.setFont(labelFont);
                xyta.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
                plot.addAnnotation(xyta);

            }
        else plot.clearAnnotations();

        plot.getDomainAxis().setLabelFont(axisFont);
        plot.getRangeAxis().setLabelFont(axisFont);
        plot.getDomainAxis().setTickLabelFont(tickFont);
        plot.getRangeAxis().setTickLabelFont(tickFont);
        chart.getTitle().setFont(titleFont);

        //------- get a reference to the plot's renderer ----------------------
        XYItemRenderer r = plot.getRenderer();

        r.setBaseOutlineStroke(5f);
        r.setBaseOutlinePaintType(getPaintType(-1)); //black edge
        // The marker is a size-by-size square centered on the point; with size 34 it spans -17 to
        // 17.
        RectShape rec = new RectShape(-size/2,-size/2, size, size);
        for (int s = 0; s < scores.length; s++)
        {
            r.setSeriesShape(s, rec);
            // Series s is sample s, so it takes color s from corInfo, which needs at least one
            // entry per sample.
            r.setSeriesPaintType(s, getPaintType(s));
            r.setSeriesOutlinePaintType(s, getPaintType(-1));
            r.setSeriesOutlineStroke(s, 5f);
            r.setSeriesItemLabelsVisible(s,true);
        }

        // Index scores.length is the bounds series that getScoresDataset adds last; making it
        // transparent hides its points while they still widen the axis ranges.
        r.setSeriesPaintType(scores.length, new SolidColor(Color.TRANSPARENT)); //erase line series
        r.setSeriesOutlinePaintType(scores.length, new SolidColor(Color.TRANSPARENT));

        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        chart.setBorderVisible(false);
        chart.setPadding(new RectangleInsets(0,0,0,10));



        return chart;
    }

    //----------------------------------------------------------------
    public AFreeChart geraGraficoBiplot(int x, int y, double a, double b)
    {

        // lmax and smax are the largest absolute values among the two chosen components of the
        // loadings and of the scores, used to bring both onto one scale.
        double lmax, smax;
        double l[] = new double[loadings.length*2];
        for (int i = 0, k=0; i < loadings.length; i++)
        {
            l[k++] = Math.abs(loadings[i][x]);
            l[k++] = Math.abs(loadings[i][y]);
        }

        lmax = Tool.Max(l);

        double s[] = new double[scores.length*2];
        for (int i = 0, k=0; i < scores.length; i++)
        {
            s[k++] = Math.abs(scores[i][x]);
            s[k++] = Math.abs(scores[i][y]);
        }

        smax = Tool.Max(s);

        String ax = String.format("%.2f",a);
        String ay = String.format("%.2f",b);
        title = "Biplot PC" + String.valueOf(x+1) + " (" + ax + "%) x PC" + String.valueOf(y+1) + " (" + ay + "%)";

        XYDataset dataset = getBiplotDataset(x, y, smax, lmax);
        // create the chart...
        AFreeChart chart = ChartFactory.createXYLineChart(
                title,
                "PC" + String.valueOf(x+1), "PC" + String.valueOf(y+1),
                dataset,
                PlotOrientation.VERTICAL,
                true,                    // legend
                true,                    // tooltips
                false                    // urls
        );
        //------- setup the plot object ----------------------

        XYPlot plot = (XYPlot) chart.getPlot();

        plot.setDomainCrosshairVisible(true);
        plot.setDomainCrosshairLockedOnData(true);
        plot.setRangeCrosshairVisible(true);
        plot.setRangeCrosshairLockedOnData(true);
        plot.setDomainZeroBaselineVisible(true);
        plot.setRangeZeroBaselineVisible(true);


        if (flag)
            for (int i = 0; i < scores.length; i++)
            {
                XYTextAnnotation xyta = new XYTextAnnotation(nome[i], scores[i][x], scores[i][y]);
                xyta.setFont(labelFont);
                xyta.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
                plot.addAnnotation(xyta);
            }
        else plot.clearAnnotations();


        // Variable names are placed at the arrow tips regardless of the label toggle.
        for (int i = 0; i < loadings.length; i++)
        {
            // With smax 4 and lmax 0.8, f is 5, so a loading (0.6, -0.2) is labelled at (3, -1),
            // the same tip getBiplotDataset draws.
            double f = smax/lmax; // scale loadings to the score range
            XYTextAnnotation xyta = new XYTextAnnotation(domain[i], loadings[i][x]*f, loadings[i][y]*f);
            xyta.setFont(labelFont);
            xyta.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
            plot.addAnnotation(xyta);
        }

        plot.getDomainAxis().setLabelFont(axisFont);
        plot.getRangeAxis().setLabelFont(axisFont);
        plot.getDomainAxis().setTickLabelFont(tickFont);
        plot.getRangeAxis().setTickLabelFont(tickFont);
        chart.getTitle().setFont(titleFont);

        //------- create the plot's renderer ----------------------
        XYLineAndShapeRenderer r = new XYLineAndShapeRenderer();

        // A new renderer replaces the factory's line renderer so samples can be drawn as markers
        // without lines, while loadings are drawn as lines without markers.
        double p = size;
        RectShape rec = new RectShape(-p/2,-p/2, size, size);

        // Series 0 to scores.length-1 are the samples, in the order getBiplotDataset adds them.
        for (int i = 0; i < scores.length; i++)
        {
            r.setSeriesShape(i, rec);
            r.setSeriesShapesFilled(i, true);
            r.setSeriesPaintType(i, getPaintType(i));
            r.setSeriesOutlinePaintType(i, getPaintType(-1));
            r.setSeriesOutlineStroke(i, 50f);
            r.setSeriesItemLabelsVisible(i,true);
            r.setSeriesLinesVisible(i,false);
            r.setSeriesShapesVisible(i,true);

        }

        for (int i = 0; i < loadings.length; i++)
        {
            // Series after the samples are the loading arrows, each a black line from the origin
            // to its scaled tip.
            r.setSeriesPaintType(scores.length+i, getPaintType(-1)); //black line
            r.setSeriesItemLabelsVisible(scores.length+i,true);
            r.setSeriesLinesVisible(scores.length+i,true);
            r.setSeriesShapesVisible(scores.length+i,false);

        }

        // The last series holds the axis bounds and is drawn transparent.
        r.setSeriesPaintType(scores.length+loadings.length, new SolidColor(Color.TRANSPARENT)); //erase line series
        r.setSeriesOutlinePaintType(scores.length+loadings.length, new SolidColor(Color.TRANSPARENT));

        plot.setRenderer(r);

        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        chart.setBorderVisible(false);
        chart.setPadding(new RectangleInsets(0,0,0,10));



        return chart;
    }
    //----------------------------------------------------------------
    private PaintType getPaintType(int k){

        int cor;
        // -1 selects black for outlines and lines; any other k indexes corInfo.
        if (k == -1) return new SolidColor(Color.BLACK);

        if(invcor) cor = Color.parseColor(corInfo[k]);
        else return new SolidColor(Color.parseColor(corInfo[k]));

        // Example: #FF3366 parses to 0xFFFF3366, giving alpha 0xFF000000 and inverted RGB
        // 0x00CC99, so the result is 0xFF00CC99.
        int c1 = cor & 0xff000000; // keep alpha from original
        int c2 = ~cor & 0xffffff; // inverted RGB of the color

        return new SolidColor(c1|c2);

    }
    //----------------------------------------------------------------
    private XYDataset getScoresDataset(int x, int y) {

        XYSeriesCollection dataset = new XYSeriesCollection();

        // body is rebuilt from a header naming the two components, followed by one tab-separated
        // line per sample.
        body = "PC" + String.valueOf(x+1) + "\tPC" + String.valueOf(y+1) + "\n";

        for (int i = 0; i < scores.length; i++)
        {
            // One series per sample, so renderer index i styles sample i.
            XYSeries series1 = new XYSeries(nome[i], false, false);
            series1.add(scores[i][x],scores[i][y]);

            body = body + String.valueOf(scores[i][x]) + "\t" +  String.valueOf(scores[i][y]) + "\n";

            dataset.addSeries(series1);
        }

        // The bounds series puts points on the axes 5% past each extreme; a largest x score of 2.0
        // adds (2.1, 0), so the plotted range keeps a margin around the samples.
        double xmax = Tool.getMax(scores,x);
        double xmin = Tool.getMin(scores,x);
        double ymax = Tool.getMax(scores,y);
        double ymin = Tool.getMin(scores,y);

        XYSeries series1 = new XYSeries(false);
        series1.add(xmax * 1.05, 0);
        series1.add(xmin * 1.05, 0);
        series1.add(0, ymax * 1.05);
        series1.add(0, ymin * 1.05);
        dataset.addSeries(series1);


        return  dataset;
    }
    //----------------------------------------------------------------
    private XYDataset getBiplotDataset(int x, int y, double smax, double lmax) {

        XYSeriesCollection dataset = new XYSeriesCollection();

        for (int i = 0; i < scores.length; i++)
        {
            // Sample series come first, in the same order and count that geraGraficoBiplot's
            // renderer setup assumes.
            XYSeries series1 = new XYSeries(nome[i], false, false);
            series1.add(scores[i][x],scores[i][y]);
            dataset.addSeries(series1);
        }

        for (int i = 0; i < loadings.length; i++)
        {
            // Each loading is a two-point series from the origin to its scaled tip, which the
            // renderer draws as a line.
            XYSeries series1 = new XYSeries(domain[i], false, false);
            series1.add(0, 0);
            double f = smax/lmax;
            series1.add(loadings[i][x]*f,loadings[i][y]*f);
            dataset.addSeries(series1);
        }

        double xmax1 = Tool.getMax(scores,x);
        double xmin1 = Tool.getMin(scores,x);
        double ymax1 = Tool.getMax(scores,y);
        double ymin1 = Tool.getMin(scores,y);
        double xmax2 = Tool.getMax(loadings,x);
        double xmin2 = Tool.getMin(loadings,x);
        double ymax2 = Tool.getMax(loadings,y);
        double ymin2 = Tool.getMin(loadings,y);

        double xmax,xmin,ymax,ymin;

        // The bounds take, per axis, the larger maximum and the smaller minimum of the scores and
        // the unscaled loadings.
        if (xmax1 > xmax2)
            xmax = xmax1;
        else xmax = xmax2;

        if (xmin1 < xmin2)
            xmin = xmin1;
        else xmin = xmin2;

        if (ymax1 > ymax2)
            ymax = ymax1;
        else ymax = ymax2;

        if (ymin1 < ymin2)
            ymin = ymin1;
        else ymin = ymin2;


        XYSeries series1 = new XYSeries(false);
        series1.add(xmax * 1.05, 0);
        series1.add(xmin * 1.05, 0);
        series1.add(0, ymax * 1.05);
        series1.add(0, ymin * 1.05);

        dataset.addSeries(series1);

        return  dataset;
    }
    //----------------------------------------------------------------
    public AFreeChart geraGraficoLoadings(int x, double a){

        String ax = String.format("%.2f",a);
        // Only the x component's share of variance appears in the title, since this chart shows
        // one component.
        title = "Loadings PC" + String.valueOf(x+1) + " (" + ax + "%)";

        XYDataset dataset = getLoadingsDataset(x);

        // create the chart...
        AFreeChart chart = ChartFactory.createXYLineChart(
                title,
                "Variables ", "PC" + String.valueOf(x+1),
                dataset,
                PlotOrientation.VERTICAL,
                true,                    // legend?
                true,                    // tooltips?
                false                    // URLs?
        );

        // get a reference to the plot for further customisation...
        XYPlot plot = (XYPlot) chart.getPlot();

        //eixo y ok!
        NumberAxis axis = (NumberAxis) plot.getRangeAxis();
        // Tick units on the loading axis are limited to whole numbers.
        axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        if (flag)
            for (int i = 0; i < loadings.length; i++)
            {
                // Variable i sits at x = i+1, the same position getLoadingsDataset gives its
                // point.
                XYTextAnnotation xyta = new XYTextAnnotation(domain[i], i+1, loadings[i][x]);
                xyta.setFont(labelFont);
                xyta.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
                plot.addAnnotation(xyta);
            }
        else plot.clearAnnotations();


        XYItemRenderer r = plot.getRenderer();
        // The single series is drawn as a black line of width 6.
        r.setSeriesPaintType(0, new SolidColor(Color.BLACK));
        r.setSeriesStroke(0, 6f);

        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        chart.setBorderVisible(false);
        chart.setPadding(new RectangleInsets(0,0,0,10));
        plot.getDomainAxis().setLabelFont(axisFont);
        plot.getRangeAxis().setLabelFont(axisFont);
        plot.getDomainAxis().setTickLabelFont(tickFont);
        plot.getRangeAxis().setTickLabelFont(tickFont);
        chart.getTitle().setFont(titleFont);


        return chart;
    }
    //----------------------------------------------------------------
    private XYSeriesCollection getLoadingsDataset(int x){

        XYSeriesCollection dataset = new XYSeriesCollection();

        // Not sorted and duplicates allowed, so points keep the variable order 1 to n.
        XYSeries series1 = new XYSeries("Loadings", false, true);

        // body gets a header, then one line per variable with its name and its loading on this
        // component.
        body = "Domain\tPC" + String.valueOf(x+1) + "\n";

        for (int i = 0; i < loadings.length; i++)
        {
            series1.add(i+1, loadings[i][x]);
            body = body + domain[i] + "\t" + String.valueOf(loadings[i][x]) + "\n";
        }
        dataset.addSeries(series1);

        return dataset;
    }
    //----------------------------------------------------------------
    private void MessageBox(String message)
    {
        // Every user message on this screen goes through this short toast, including the upload
        // result.
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
    //----------------------------------------------------------------
    private void printScore(){

        for (int i = 0; i < scores.length; i++)
        {
            Log.e("PC", "" + (i+1));
            for (int j = 0; j < scores.length; j++)
                Log.e("SCORE", "" + scores[i][j]);
        }
    }

}
