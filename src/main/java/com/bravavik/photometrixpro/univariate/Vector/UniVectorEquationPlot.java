/*
 * Draws a calibration line and its points as a scatter chart, and can email a screenshot of it
 * with the plotted numbers. onCreate reads a parcelled SharedPlotData and an "id" extra, loads the
 * enabled calibration concentrations for idRef from DataControl, and computes a 200-point fitted
 * line from slope and intercept. createChart calls getDataset, which builds the series and appends
 * every plotted point to body, the text later sent with the screenshot. flag picks the mode: 1
 * adds the single sample at index id with a subtitle, 2 adds every sample and shows the info
 * button that toggles name labels, and any other value adds neither. setFont must run before
 * createChart, because the chart reads the font fields it sets.
 */
package com.bravavik.photometrixpro.univariate.Vector;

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

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.GraphView;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.ByteArrayOutputStream;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RoundRectShape;
import org.afree.ui.RectangleEdge;
import org.afree.ui.TextAnchor;
import org.afree.ui.VerticalAlignment;

public class UniVectorEquationPlot extends AppCompatActivity {

    XYPlot plot;
    double[] Y;
    double[] Y2;
    double Y3;
    double[] concf;
    GraphView graphView;
    double[] conc, resX, trend;
    int flag;
    double[] curva, plotEq;
    String[] name;
    double regression, intercept, slope, sampl;
    String ptos, idRef, body;
    String title, subtitle = "";
    String[] canal = {"RGB"};
    Font f0, f1, f2, f3;
    int id;
    float size;
    SharedPlotData plotData;
    boolean flag2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_uni_equation_plot);

        Bundle bundle = getIntent().getExtras();
        plotData = bundle.getParcelable("data");
        String id_ = getIntent().getStringExtra("id");
        id = Integer.parseInt(id_);
        ptos = plotData.getPts();
        idRef = plotData.getIdRef();
        curva = plotData.getCurvaVect();
        plotEq = plotData.getListEqVect();
        resX = plotData.getRes();
        flag = plotData.getFlag();
        name = plotData.getName();
        // plotEq holds slope, intercept and correlation at indexes 0, 1 and 2; the title and every
        // fitted value below come from these three.
        slope = plotEq[0];
        intercept = plotEq[1];
        regression = plotEq[2];

        DataControl ctrl = new DataControl(getApplicationContext());
        // n comes from the stored point count for idRef, and Y copies the first n values of curva,
        // so curva must hold at least n entries.
        int n = ctrl.getPointsCal(idRef);
        Y = new double[n];
        Y2 = new double[n];
        conc = new double[n];
        int x = 0;

        for (int i = 0; i < n; i++) {
            Y[i] = curva[i];
        }
        // Only rows whose enable text is "true" fill conc and Y2, in the order DataControl returns
        // them; x counts the filled slots, and any slot past the last enabled row keeps 0.0.
        for (DataCal cl : ctrl.getAllCals(idRef)) {
            if (cl.getEnable().equals("true")) {
                conc[x] = Double.parseDouble(cl.getConc());
                Log.d("conc", x + " : " + conc[x]);
                Y2[x] = (slope * conc[x]) + intercept;
                x++;
            }
        }
        ctrl.close();

        // The step spans the lowest to the highest concentration over the 199 gaps between 200
        // points. For example, conc from 0 to 10 gives inc = 10/199, so the line runs from 0 to 10.
        double inc = (Tool.getMax(conc) - Tool.getMin(conc)) / 199;
        concf = new double[200];
        trend = new double[200];

        for (int i = 0; i < trend.length; i++) {
            concf[i] = Tool.getMin(conc) + i * inc;
            trend[i] = (slope * concf[i]) + intercept;
        }

        // With flag 1 the sample's signal is read off the fitted line, e.g. slope 2, intercept 1
        // and resX[id] = 3 give Y3 = 7.
        if (flag == 1) {
            sampl = resX[id];
            Y3 = (slope * sampl) + intercept;
            subtitle = "Sample Concentration = " + String.format("%.3f", sampl);
        } else if (flag == 2) {
            subtitle = "";
        }

        // The sign is printed as its own operator with the absolute value, so slope 1.5, intercept
        // -0.25 and r 0.998 read "y = 1.500*x - 0.250 @ r = 0.998".
        String ch = intercept > 0 ? " + " : " - ";
        title = "Calibration Vector " + canal[0] + ": y = " + String.format("%.3f", slope) + "*x" +
                ch + String.format("%.3f", Math.abs(intercept)) + " @ r = " + String.format("%.3f", regression);
        // body holds only the header here; getDataset appends the data blocks, so it is complete
        // only after createChart has run.
        body = title + "\n" + subtitle + "\n";

        setFont();
        AFreeChart chart = createChart();
        graphView = (GraphView) findViewById(R.id.graphView1);
        graphView.setChart(chart);

        final ImageButton mail = (ImageButton) findViewById(R.id.btnMail);
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is taken only when the network check passes and the "email" value
                // stored in UserInfo passes Tool.isEmailValid; otherwise a toast names the missing
                // condition.
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String email = userInfo.getString("email", "");

                    if (Tool.isEmailValid(email)) {
                        captureScreen(email);
                    } else {
                        MessageBox("Please go to Settings and inform email account!");
                    }
                } else {
                    MessageBox("Please check your network connection!");
                }
            }
        });

        final ImageButton info = (ImageButton) findViewById(R.id.btnInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips flag2, so labels are added and removed on alternate presses.
                flag2 = !flag2;
                updateLabels();
            }
        });

        // The label toggle is offered only in flag 2 mode, where many samples are plotted.
        if (flag < 2) {
            info.setVisibility(View.GONE);
        }
    }

    /**
     * With flag2 set, adds one annotation per sample, naming it at its point on the fitted line;
     * name is indexed alongside resX, so it must be at least as long. Otherwise clears every
     * annotation on the plot.
     */
    private void updateLabels() {
        if (flag2) {
            for (int i = 0; i < resX.length; i++) {
                double Y = (slope * resX[i]) + intercept;
                XYTextAnnotation a1 = new XYTextAnnotation(name[i], resX[i], Y);
                a1.setFont(f3);
                a1.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
                plot.addAnnotation(a1);
                graphView.repaint();
            }
        } else {
            plot.clearAnnotations();
            graphView.repaint();
        }
    }

    private void setFont() {
        SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The defaults 42, 40, 38 and 36 apply when no sizes are stored; size, default 34, is the
        // marker size that createChart uses for its shapes.
        int tit = userInfo.getInt("tit", 42);
        int axis = userInfo.getInt("axis", 40);
        int tick = userInfo.getInt("tick", 38);
        int label = userInfo.getInt("label", 36);
        size = userInfo.getInt("size", 34);

        // style 1 = bold, 0 = plain
        f0 = new Font("Dialog", Typeface.BOLD, tit);
        f1 = new Font("Dialog", Typeface.BOLD, axis);
        f2 = new Font("Dialog", Typeface.NORMAL, tick);
        f3 = new Font("Dialog", Typeface.NORMAL, label);
    }

    /**
     * Hides the button bar so that it is left out of the screenshot, then shows it again even if
     * the screenshot fails. The backend's reply is shown when the upload ends.
     */
    private void captureScreen(String email) {
        LinearLayout linebar = (LinearLayout) findViewById(R.id.linebar);

        linebar.setVisibility(View.INVISIBLE);
        try {
            View view = getWindow().getDecorView().getRootView();
            // The drawing cache is turned on to read the current pixels, and createBitmap copies
            // them so the bitmap stays valid after the cache is turned off.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The JPEG at quality 100 is Base64-encoded so the image can be posted as text
            // together with the email, a subject and body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String image = Base64.encodeToString(byteArray, Base64.DEFAULT);
            // The lambda passes whatever text the task reports to a toast.
            HttpAsyncTask t = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
            t.execute("https://charts.example/enviaChart.php", image, email, "Univariate chart", body);
        } catch (Exception ex) {
            // On failure only the exception message is toasted; the button bar is still restored
            // on the next line.
            MessageBox(ex.getMessage());
        }
        linebar.setVisibility(View.VISIBLE);
    }

    private XYDataset getDataset() {
        XYSeriesCollection dataset = new XYSeriesCollection();

        // The constructor flags turn off sorting and duplicate x values, so points keep insertion
        // order and a repeated x would be rejected.
        XYSeries series = new XYSeries("Calibration", false, false);
        body += "\nCalibration\n";
        // growing tiny offset keeps x values distinct, as the series allows no duplicates
        double real = 1e-9;
        for (int i = 0; i < Y.length; i++) {
            // For two standards both at 1.0 the plotted x values become 1.000000001 and
            // 1.000000002, while body records the unshifted 1.0.
            series.add(conc[i] + real, Y[i]);
            body += conc[i] + "\t" + Y[i] + "\n";
            real += 1e-9;
        }
        dataset.addSeries(series);

        // Series order is fixed: calibration is 0, the sample or samples are 1 when flag is 1 or
        // 2, and the fitted line comes last; createChart colours series by these indexes.
        if (flag == 1) {
            body += "\n" + name[id] + "\n";
            XYSeries series2 = new XYSeries(name[id], false, false);
            series2.add(sampl, Y3);
            body += sampl + "\t" + Y3 + "\n";
            dataset.addSeries(series2);
        } else if (flag == 2){
            // Duplicates are allowed here, so samples with equal concentrations all appear.
            XYSeries series3 = new XYSeries("Samples", false, true);
            body += "\nSamples\n";
            for (int i = 0; i < resX.length; i++) {
                Y3 = (slope * resX[i]) + intercept;
                series3.add(resX[i], Y3);
                body += resX[i] + "\t" + Y3 + "\n";
            }
            dataset.addSeries(series3);
        }

        XYSeries series4 = new XYSeries("Fitted Regression Line", false, false);
        body += "\nFitted Regression Line\n";
        for (int i = 0; i < trend.length; i++) {
            series4.add(concf[i], trend[i]);
            body += concf[i] + "\t" + trend[i] + "\n";
        }
        dataset.addSeries(series4);

        return dataset;
    }

    /**
     * Writes msg and then each array value on its own line to standard output.
     */
    private void print(String msg, double[] array) {
        System.out.println(msg);
        for (int i = 0; i < array.length; i++) {
            System.out.println(array[i]);
        }
    }

    private AFreeChart createChart() {

        XYDataset dataset = getDataset();
        // The three booleans turn the legend off, tooltips on and URLs off.
        AFreeChart chart = ChartFactory.createScatterPlot(
                title,
                "Concentration",
                "Signal Intensity",
                dataset,
                PlotOrientation.VERTICAL,
                false,
                true,
                false);

        plot = (XYPlot) chart.getPlot();
        // Locking the crosshairs on data snaps them to the nearest plotted point instead of the
        // touch position.
        plot.setDomainCrosshairVisible(true);
        plot.setDomainCrosshairLockedOnData(true);
        plot.setRangeCrosshairVisible(true);
        plot.setRangeCrosshairLockedOnData(true);
        plot.setDomainZeroBaselineVisible(true);
        plot.setRangeZeroBaselineVisible(true);
        plot.getDomainAxis().setLabelFont(f1);
        plot.getRangeAxis().setLabelFont(f1);
        plot.getDomainAxis().setTickLabelFont(f2);
        plot.getRangeAxis().setTickLabelFont(f2);

        // Only the single-sample mode has a subtitle, showing that sample's concentration in blue.
        if (flag == 1) {
            TextTitle subtitle1 = new TextTitle(subtitle);
            subtitle1.setFont(f1);
            subtitle1.setPosition(RectangleEdge.TOP);
            subtitle1.setPaintType(new SolidColor(Color.BLUE));
            subtitle1.setVerticalAlignment(VerticalAlignment.BOTTOM);
            chart.addSubtitle(subtitle1);
        }

        XYItemRenderer renderer = plot.getRenderer();
        // For the default size 34, p = 17 gives a 34-unit rounded marker from -17 to 17; l = 8.5
        // and m = 1.0625 give the smaller marker used for the fitted line.
        float p = size/2;
        RoundRectShape shape = new RoundRectShape(-p, -p, size, size, p, p);
        float l = size/4;
        float m = l/8;
        RoundRectShape shape2 = new RoundRectShape(-m, -m, l, l, m/2, m/2);

        renderer.setSeriesShape(0, shape);
        renderer.setSeriesPaintType(0, new SolidColor(Color.RED));

        // Indexes follow getDataset: flag 1 paints the sample blue and the line green, flag 2
        // paints the samples green and the line blue, and otherwise series 1 is the line.
        if(flag == 1) {
            renderer.setSeriesShape(1, shape);
            renderer.setSeriesPaintType(1, new SolidColor(Color.BLUE));
            renderer.setSeriesShape(2, shape2);
            renderer.setSeriesPaintType(2, new SolidColor(Color.GREEN));
        } else if (flag == 2){
            renderer.setSeriesShape(1, shape);
            renderer.setSeriesPaintType(1, new SolidColor(Color.GREEN));
            renderer.setSeriesShape(2, shape2);
            renderer.setSeriesPaintType(2, new SolidColor(Color.BLUE));
        } else {
            renderer.setSeriesShape(1, shape2);
            renderer.setSeriesPaintType(1, new SolidColor(Color.GREEN));
        }

        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        chart.getTitle().setFont(f0);

        return chart;
    }

    /**
     * Shows msg as a short toast on the application context.
     */
    private void MessageBox(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
