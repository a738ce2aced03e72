/*
 * Plots one channel's calibration points, the fitted straight line and optional sample results
 * with AFreeChart, with concentration on the x axis and signal on the y axis, and can email a
 * screenshot with the plotted numbers. onCreate reads the parcel and channel index from the
 * Intent, loads the enabled concentrations from the database and samples the fitted line at 500
 * evenly spaced concentrations. It then calls setFont before createChart, because the chart reads
 * the fonts and marker size. createChart gets its data from getDataset, which also appends each
 * series to body for the mail text. flag decides whether samples are plotted and how the series
 * are styled, and the info button toggles sample-name labels through updateLabels.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.GraphView;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RoundRectShape;
import org.afree.ui.TextAnchor;

public class UniEquationPlot extends Activity {
    /**
     * concf holds the 500 evenly spaced concentrations at which trend is evaluated for the fitted
     * line.
     */
    double[] Y,Y2,concf;
    double[][] resX,curva,plotEq;
    String ptos,idRef;
    /**
     * flag 0 removes the label button, flags 1 and 2 pick different series styling, and only flag
     * 2 adds the sample series.
     */
    int id, flag;
    SharedPlotData plotData;
    double[] conc;
    double Y3;
    double slope, intercept, regression, sampl;
    String[] name;
    /**
     * Set in createChart and used by updateLabels to add or clear annotations, so the chart has to
     * exist before any label toggle.
     */
    XYPlot plot;
    Font fontTit,fontAxis, fontTick,fontLabel;
    double[] trend;
    String title;
    GraphView graphView;
    String[] canal = {"R", "G", "B", "H", "S", "V", "L", "I"};
    /**
     * True while sample names are shown; each press of the info button flips it.
     */
    boolean flag2 = false;
    String body;
    float size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_uni_equation_plot);
        plotData = getIntent().getExtras().getParcelable("data");
        // id indexes the channel in plotEq, curva, resX and canal; a non-numeric extra makes
        // parseInt throw.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        ptos = plotData.getPts(); // Quantidade
        idRef = plotData.getIdRef();
        curva = plotData.getCurva();
        plotEq = plotData.getListEq();
        resX = plotData.getResX(); // Matriz das amostras
        flag = plotData.getFlag(); // Se deve plotar as amostras
        name = plotData.getName(); // Matriz com os nomes das amostras
        slope = plotEq[0][id];
        intercept = plotEq[1][id];
        regression = plotEq[2][id];
        int px =  Integer.parseInt(ptos);
        Y = new double[px];
        Y2 = new double[px];
        conc = new double[px];
        for (int i=0; i < px; i++){
            Y[i] = curva[id][i]; // Sinal da curva de calibração
        }

        DataControl db = new DataControl(getApplicationContext()); // Banco de dados
        List<DataCal> list = db.getAllCals(idRef); // Lista das concentrações
        // The list is already built when the database is closed, so reading it afterwards does not
        // touch the database.
        db.close(); // Fecha o banco
        int j=0;
        for (DataCal cn : list) {
            // Only enabled rows fill conc, packed in database order, and their positions pair with
            // Y by index.
            if (cn.getEnable().equals("true")) { // Se concentração for for desmarcada não entra
                conc[j] = Double.parseDouble(cn.getConc()); // Concentrações
                Y2[j] = slope * conc[j] + intercept; // Reta de regressão linear
                j++; // Indexador
            }
        }

        // Spans the lowest to the highest conc over the 499 gaps between 500 points. For example,
        // conc 0..10 gives a step of 10/499, and x runs from 0 to 10.
        double step = (Tool.getMax(conc) - Tool.getMin(conc)) / 499;
        concf = new double[500];
        trend = new double[500];
        for(int i=0;i<trend.length;i++){
            // Point i sits at the lowest conc plus i steps, so index 0 is the lowest conc and
            // index 499 the highest; trend holds the fitted signal at each point.
            concf[i] = Tool.getMin(conc) + step * i;
            trend[i] = concf[i]*slope+intercept;
        }

        // A negative intercept is printed as "- " and its absolute value, for example "y = 2.500*x
        // - 0.400 @ r = 0.999". Zero takes the minus branch, and String.format follows the default
        // locale.
        String line = intercept > 0 ? " + " : " - ";
        title = "Calibration Channel " + canal[id] + ": y = " +
                String.format("%.3f", slope) +
                "*x" + line + String.format("%.3f", Math.abs(intercept)) + " @ r = " +
                String.format("%.3f", regression);
        // body starts with the bare title; getDataset adds the newlines and block headers.
        body = title;
        // setFont must come before createChart, which reads the four fonts and size.
        setFont();
        graphView = findViewById(R.id.graphView1);
        AFreeChart chart = createChart();
        graphView.setChart(chart);

        ImageButton btnMail = findViewById(R.id.btnMail);
        // Sending needs a network connection and a valid address stored under "email" in UserInfo;
        // otherwise a toast names what is missing.
        btnMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!Tool.isNetworkOnline(getApplicationContext())){
                    MessageBox("Please check your network connection!");
                }
                else{
                    SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String email = prefs.getString("email", "");
                    if(Tool.isEmailValid(email))
                        captureScreen(email);
                    else
                        MessageBox("Please go to Settings and inform email account!");
                }
            }
        });

        ImageButton btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() { // Mostra ou oculta os nomes das amostras
            public void onClick(View v) {
                flag2 = !flag2;
                updateLabels();
            }
        });
        // With flag 0 the label button is removed, so updateLabels cannot be reached.
        if(flag == 0)
            btnInfo.setVisibility(View.GONE);
    }

    /**
     * When names are switched on, each sample gets an annotation with its name at its value on x
     * and its fitted signal on y, which lies on the regression line; for example slope 2,
     * intercept 0.5 and sample 3 put the label at (3, 6.5). Labels are added only on the press
     * that turns names on and cleared on the next, so they do not pile up.
     */
    private void updateLabels(){
        if(flag2){
            for (int i=0;i<resX[1].length;i++){
                sampl = slope * resX[id][i] + intercept;
                XYTextAnnotation annotation = new XYTextAnnotation(name[i], resX[id][i], sampl);
                annotation.setFont(fontLabel);
                annotation.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
                plot.addAnnotation(annotation);
                // Repaints after each added annotation so the view reflects the new label.
                graphView.repaint();
            }
        }
        else {
            // Clears every annotation on the plot, not just the sample names. getAnnotations
            // returns a copy, so the plot's own list is cleared here.
            plot.clearAnnotations();
            graphView.repaint();
        }
    }

    /**
     * Reads sizes from UserInfo, falling back to 42, 40, 38, 36 and 34, into bold title and
     * axis-label fonts and normal tick and label fonts; size is kept for the marker shapes.
     */
    private void setFont(){
        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        int tit = prefs.getInt("tit", 42);
        int axis = prefs.getInt("axis", 40);
        int tick = prefs.getInt("tick", 38);
        int label = prefs.getInt("label", 36);
        size = prefs.getInt("size", 34);
        fontTit = new Font("Dialog", Typeface.BOLD, tit);
        fontAxis = new Font("Dialog", Typeface.BOLD, axis);
        fontTick = new Font("Dialog", Typeface.NORMAL, tick);
        fontLabel = new Font("Dialog", Typeface.NORMAL, label);
    }

    /**
     * Series order sets the renderer index: 0 is Calibration, Samples is 1 when flag is 2, and the
     * unnamed fitted line comes last. createChart styles the series by these indexes.
     */
    private XYDataset getDataset(){
        XYSeriesCollection dataset = new XYSeriesCollection();

        //Curve data
        XYSeries series1 = new XYSeries("Calibration", false, false);
        body = body + "\nCalibration\n";
        // Pequeno deslocamento para evitar valores de x repetidos
        double cont = 0.000000001;
        for (int i = 0; i < Y.length; i++) {
            series1.add(conc[i] + cont,Y[i]);
            body = body + conc[i] + "\t" + Y[i] + "\n";
            cont+= 0.000000001;
        }
        dataset.addSeries(series1);

        //Samples
        if(flag == 2) {
            // Samples allow duplicate x values, so two samples with the same value need no offset.
            XYSeries series2 = new XYSeries("Samples", false, true);
            body = body + "\nSamples\n";
            for (int i = 0; i < resX[1].length; i++) {
                // Each sample is placed at its value on x and its predicted signal on y, so it
                // sits on the fitted line; body gets "value<tab>signal".
                Y3 = slope * resX[id][i] + intercept;
                series2.add(resX[id][i], Y3);
                body = body + resX[id][i] + "\t" + Y3 + "\n";
            }
            dataset.addSeries(series2);
        }

        //Curve
        XYSeries series3 = new XYSeries("", false, false);
        body = body + "\nFitted Regression Line\n";
        for (int i = 0; i < trend.length; i++) {
            series3.add(concf[i],trend[i]);
            body = body + concf[i] + "\t" + trend[i] + "\n";
        }
        dataset.addSeries(series3);

        return dataset;
    }

    private void print(String name, double[] a){
        System.out.println(name);
        for(int i=0;i<a.length;i++)
            System.out.println(a[i]);
    }

    private AFreeChart createChart(){
        AFreeChart chart;
        XYDataset data = getDataset();
        // Scatter plot with the title and both axis labels; the legend is off, tooltips are on and
        // URLs are off.
        chart = ChartFactory.createScatterPlot(title, "Concentration", "Signal Intensity", data, PlotOrientation.VERTICAL, false, true, false);
        plot = (XYPlot) chart.getPlot();
        plot.setDomainCrosshairVisible(true); // Linhas perpendiculares aos pontos
        plot.setDomainCrosshairLockedOnData(true); // Linhas perpendiculares aos pontos
        plot.setRangeCrosshairVisible(true); // Linhas perpendiculares aos pontos
        plot.setRangeCrosshairLockedOnData(true); // Linhas perpendiculares aos pontos
        plot.setDomainZeroBaselineVisible(true); // Linha vertical no zero
        plot.setRangeZeroBaselineVisible(true); // Linha horizontal no zero
        plot.getDomainAxis().setLabelFont(fontAxis); // Fonte do dominio
        plot.getRangeAxis().setLabelFont(fontAxis); // Fonte do range
        plot.getDomainAxis().setTickLabelFont(fontTick); // Fonte valores do dominio
        plot.getRangeAxis().setTickLabelFont(fontTick); // Fonte valores do range

        XYItemRenderer render = plot.getRenderer();

        // Rounded squares centred on each point: the default size 34 gives width 34 with corner
        // arcs of 17, and the small shape below comes out 8.5 wide with arcs of about 0.53.
        RoundRectShape drawShape = new RoundRectShape(-size/2,-size/2,size,size,size/2,size/2);
        // Markers of width size/4 are centred on each point too, with offsets of -size/4/2.
        RoundRectShape drawShape2 = new RoundRectShape(-size/4/2,-size/4/2,size/4,size/4,size/4/8/2,size/4/8/2);
        // Series 0 is the calibration set in every case, drawn with large red markers. With flag 1
        // the fitted line is index 1, in small blue markers. With flag 2 the samples at 1 are
        // large green and the fitted line at 2 is small blue. Any other flag gives the fitted line
        // at 1 in small green.
        render.setSeriesShape(0, drawShape);
        render.setSeriesPaintType(0, new SolidColor(Color.RED));
        if(flag == 1){
            render.setSeriesShape(1, drawShape2);
            render.setSeriesPaintType(1, new SolidColor(Color.BLUE));
        }
        else if(flag == 2){
            render.setSeriesShape(1, drawShape);
            render.setSeriesPaintType(1, new SolidColor(Color.GREEN));
            render.setSeriesShape(2, drawShape2);
            render.setSeriesPaintType(2, new SolidColor(Color.BLUE));
        }
        else{
            render.setSeriesShape(1, drawShape2);
            render.setSeriesPaintType(1, new SolidColor(Color.GREEN));
        }
        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        chart.getTitle().setFont(fontTit); // Altera a fonte o título
        return chart;
    }

    private void captureScreen(String email){
        LinearLayout linear = findViewById(R.id.linebar);
        // The bar is hidden before the drawing cache is built so the buttons stay out of the
        // image; it is made visible again after the try, also when a failure was caught.
        linear.setVisibility(View.INVISIBLE);
        try{
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The cache is copied before caching is turned off, because turning it off releases
            // the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64 with DEFAULT flags, which insert line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            // Envio do e-mail
            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
            String enviaURL = "https://mailer.example/enviaChart.php";
            task.execute(enviaURL, encodedImage, email, "Univariate chart", body);
        } catch(Exception ex) {
            MessageBox(ex.getMessage());
        }

        linear.setVisibility(View.VISIBLE);
    }

    /**
     * Short toast on the application context, usable from the click listeners and the task
     * callback.
     */
    private void MessageBox(String m) {
        Context context = getApplicationContext();
        CharSequence mensagem = m;
        int duracao = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, mensagem, duracao);
        toast.show();
    }
}
