/*
 * Shows a univariate calibration as a chart of calibration points, the fitted straight line and,
 * depending on flag, one sample or every sample, each placed with signal on the horizontal axis
 * and concentration on the vertical. onCreate takes the fit coefficients and vectors from the
 * "data" parcel in the intent and pairs the signal vector with the concentrations of the enabled
 * calibration rows in the database. It then reads display sizes with setup and builds the datasets
 * with getData. A tab-separated text copy of every plotted point builds up in body as the datasets
 * are made. The mail button sends that text with a JPEG screenshot through HttpAsyncTask, and the
 * info button toggles value labels on the point sets.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.afree.graphics.geom.Font;

public class UniVectorEquation2Plot extends AppCompatActivity {

    /**
     * body is appended to first in onCreate and then in getData, so it is complete only once
     * onCreate returns; the mail button sends whatever it holds at that moment.
     */
    String title, subtitle = "", body;

    String ptos, idRef;

    /**
     * id indexes resX and name to pick the single sample when flag is 1; flag 2 plots every
     * sample, and any other flag value plots no sample set.
     */
    int id, tit = 0, axis = 0, tick = 0, label = 0, flag;

    float size;

    double[] Y, Y2, plotEq, conc, resX, curva;

    /**
     * Y3 is a signal computed from a sample concentration through the fitted line, not a measured
     * value.
     */
    double intercept, slope, regression, sampl, Y3;

    double concf[], trend[];

    String name[];

    boolean flag2 = false;

    Font f0, f1, f2, f3;
    LineChart chart;
    TextView txtTitle;
    String[] canal = {"RGB"};
    SharedPlotData plotData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_uni_equation2_plot);

        chart = (LineChart) findViewById(R.id.chart1);

        txtTitle = (TextView) findViewById(R.id.txtTitle);

        Bundle b = getIntent().getExtras();
        plotData = b.getParcelable("data");
        String id1 = getIntent().getStringExtra("id");
        id = Integer.parseInt(id1);
        ptos = plotData.getPts();

        idRef = plotData.getIdRef();

        curva = plotData.getCurvaVect();
        plotEq = plotData.getListEqVect();

        resX = plotData.getRes();

        flag = plotData.getFlag();
        name = plotData.getName();

        // plotEq must hold at least three values, in the order slope, intercept, correlation
        // coefficient.
        slope = plotEq[0];
        intercept = plotEq[1];
        regression = plotEq[2];

        DataControl db = new DataControl(getApplicationContext());
        int nrCon = db.getPointsCal(idRef);
        Y = new double[nrCon];
        Y2 = new double[nrCon];
        conc = new double[nrCon];

        // Only the first nrCon entries of curva are copied, so curva must be at least that long.
        for (int i = 0; i < nrCon; i++) {
            Y[i] = curva[i];
        }
        int i = 0;
        // Enabled rows fill conc in the order getAllCals returns them, so the i-th enabled row is
        // paired with curva[i]; disabled rows are skipped without advancing i.
        for (DataCal cal : db.getAllCals(idRef)) {
            if (cal.getEnable().equals("true")) {
                conc[i] = Double.parseDouble(cal.getConc());
                Log.d("conc", i + " : " + conc[i]);
                Y2[i] = slope * conc[i] + intercept;
                i++;
            }
        }
        db.close();
        // trend holds the signal the fitted line gives at each calibration concentration; for
        // example slope 2, intercept 0.5 and conc 3 give 6.5.
        trend = new double[conc.length];
        for (int i2 = 0; i2 < trend.length; i2++) {
            trend[i2] = slope * conc[i2] + intercept;
        }

        // With flag 1 the stored result resX[id] is used as the sample concentration, and Y3 is
        // the signal the line assigns to it.
        if (flag == 1) {
            sampl = resX[id];
            Y3 = slope * sampl + intercept;
            subtitle = "Sample Concentration = " + String.format("%.3f", sampl);
        } else if (flag == 2) {
            subtitle = "";
        }

        // The sign is written as its own operator with the magnitude after it, so slope 2.5,
        // intercept -0.4 and r 0.9981 render as "y = 2.500*x - 0.400 @ r = 0.998"; an intercept of
        // exactly zero shows " - 0.000". String.format follows the default locale, so the decimal
        // separator can be a comma.
        String signal = intercept > 0 ? " + " : " - ";

        title = "Calibration Vector " + canal[0] + ": y = " + String.format("%.3f", slope) + "*x" +
                signal + String.format("%.3f", Math.abs(intercept)) + " @ r = " + String.format("%.3f", regression);

        if (flag == 1) {
            txtTitle.setText(title + "\n" + subtitle);
            body = title + "\n" + subtitle + "\n";
        } else {
            txtTitle.setText(title);
            body = title + "\n";
        }

        // setup has to run before getData, which sizes circles and value text from size and label.
        setup();

        ImageButton btnMail = (ImageButton) findViewById(R.id.btnMail);
        btnMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the email, so an offline device reports the
                // connection problem even when no email is stored.
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String email = settings.getString("email", "");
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

        ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Calibration" is matched exactly and any label containing "Sample" is matched,
                // which covers both the "Sample <name>" set and the "Samples" set; the regression
                // line set is never toggled.
                for (ILineDataSet iLineDataSet : chart.getData().getDataSets()) {
                    if (iLineDataSet.getLabel().equals("Calibration") || iLineDataSet.getLabel().contains("Sample")) {
                        LineDataSet set = (LineDataSet) iLineDataSet;
                        set.setDrawValues(!set.isDrawValuesEnabled());
                    }
                }
                chart.invalidate();
            }
        });

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        LineData data = getData();
        chart.setData(data);

        data = chart.getData();
        data.setHighlightEnabled(false);

        XAxis xAxis = chart.getXAxis();

        // The horizontal axis carries signal, so its bounds come only from the calibration signals
        // Y, scaled by 0.985 and 1.015 around the values Tool returns; sample and trend signals
        // play no part in these bounds.
        xAxis.setAxisMinimum(Tool.getMinX(Y) * 0.985f);
        xAxis.setAxisMaximum(Tool.getMaxX(Y) * 1.015f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getDescription().setText("Concentration x Signal Intensity");
        chart.setExtraRightOffset(15f);
        chart.invalidate();
    }

    /**
     * Reads text sizes from the same "UserInfo" preferences the mail button uses, falling back to
     * 42, 40, 38, 36 and 34 when a key is absent; size is stored as an int and widened to float.
     */
    private void setup() {
        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        tit = settings.getInt("tit", 42);
        axis = settings.getInt("axis", 40);
        tick = settings.getInt("tick", 38);
        label = settings.getInt("label", 36);
        size = settings.getInt("size", 34);
    }

    private void captureScreen(String to) {
        final String subj = "Univariate chart";
        LinearLayout ll = (LinearLayout) findViewById(R.id.linebar);
        // Hides the button bar so it is left out of the screenshot. It is shown again once the
        // upload has started, whether or not the screenshot worked.
        ll.setVisibility(LinearLayout.INVISIBLE);

        try {
            // The root view of the whole window is captured, so the title text is in the image
            // along with the chart. createBitmap copies the drawing cache, so the bitmap stays
            // usable after the cache is turned off.
            View v = getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The JPEG is written at quality 100 and then Base64 encoded; Base64.DEFAULT breaks
            // the encoded text into lines.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            String url = "https://charts.example/enviaChart.php";
            HttpAsyncTask async = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + to);
            // The arguments go to HttpAsyncTask by position as URL, encoded image, recipient,
            // subject and body, and the text it reports back is shown as a toast.
            async.execute(url, encoded, to, subj, body);
        } catch (Exception e) {
            MessageBox(e.getMessage());
        }
        ll.setVisibility(LinearLayout.VISIBLE);

    }

    /**
     * Builds up to three datasets in drawing order: samples (flag 1 or 2), calibration points,
     * then the fitted line. Each Entry takes signal as x and concentration as y, and each point is
     * also written to body as a "concentration<TAB>signal" row.
     */
    private LineData getData() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        ArrayList<Entry> values1, values2, values3;
        Entry d;

        if (flag == 1) {
            values1 = new ArrayList<Entry>();
            body += "\n" + name[id] + "\n";
            d = new Entry((float) Y3, (float) sampl);
            values1.add(d);
            body += sampl + "\t" + Y3 + "\n";
            sortAsc(values1);
            // sort
            Collections.sort(values1, new EntryXComparator());
            LineDataSet sampls = new LineDataSet(values1, "Sample " + name[id]);
            sampls.setColor(Color.BLUE);
            sampls.setDrawCircles(true);
            // A near-zero line width with circles drawn leaves the set reading as separate points
            // rather than a connected line.
            sampls.setLineWidth(0.0001f);
            sampls.setCircleColor(Color.BLUE);
            sampls.setCircleRadius(size / 6f);
            sampls.setDrawCircleHole(false);
            sampls.setDrawValues(false);
            // label / 3 is integer division, so the default 36 gives 12 and 38 would also give 12;
            // size / 6f with the default 34 gives about 5.67.
            sampls.setValueTextSize(label / 3);
            dataSets.add(sampls);
        } else if (flag == 2) {
            values1 = new ArrayList<Entry>();
            body += "\nSamples\n";
            for (int i = 0; i < resX.length; i++) {
                // Y3 is overwritten for each sample, so after the loop it holds the signal of the
                // last sample in resX.
                Y3 = slope * resX[i] + intercept; // calcula resultado
                d = new Entry((float) Y3, (float) resX[i]);
                values1.add(d);
                // Rows go into body in array order before any sorting, so the emailed table need
                // not follow the order of points on the chart.
                body += resX[i] + "\t" + Y3 + "\n";
            }
            sortAsc(values1);
            // sort
            Collections.sort(values1, new EntryXComparator());
            LineDataSet sampls = new LineDataSet(values1, "Samples");
            sampls.setColor(Color.BLUE);
            sampls.setDrawCircles(true);
            sampls.setLineWidth(0.0001f);
            sampls.setCircleColor(Color.BLUE);
            sampls.setCircleRadius(size / 6f);
            sampls.setDrawCircleHole(false);
            sampls.setDrawValues(false);
            sampls.setValueTextSize(label / 3);
            dataSets.add(sampls);
        }

        body += "\nCalibration\n";
        values2 = new ArrayList<Entry>();
        for (int i = 0; i < Y.length; i++) {
            d = new Entry((float) Y[i], (float) conc[i]);
            values2.add(d);
            body += conc[i] + "\t" + Y[i] + "\n";
        }
        // sortAsc orders by y and the stable Collections.sort then orders by x, so entries with
        // equal x stay in ascending y; for example (5,2), (3,4), (5,1) end as (3,4), (5,1), (5,2).
        // A LineDataSet expects its entries sorted by x.
        sortAsc(values2);
        // sort
        Collections.sort(values2, new EntryXComparator());
        LineDataSet calib = new LineDataSet(values2, "Calibration");
        calib.setColor(Color.RED);
        calib.setLineWidth(0.0001f);
        calib.setDrawCircles(true);
        calib.setCircleColor(Color.RED);
        calib.setCircleRadius(size / 6f);
        calib.setDrawCircleHole(false);
        calib.setDrawValues(true);
        calib.setValueTextSize(label / 3);
        dataSets.add(calib);

        values3 = new ArrayList<Entry>();
        body += "\nFitted Regression Line\n";
        for (int i = 0; i < trend.length; i++) {
            d = new Entry((float) trend[i], (float) conc[i]);
            values3.add(d);
            body += conc[i] + "\t" + trend[i] + "\n";
        }
        sortAsc(values3);
        // sort
        Collections.sort(values3, new EntryXComparator());
        LineDataSet trendData = new LineDataSet(values3, "Fitted Regression Line");
        trendData.setColor(Color.GREEN);
        // Width 3 with no circles makes the regression set the only one drawn as a visible line.
        trendData.setLineWidth(3);
        trendData.setDrawCircles(false);
        trendData.setDrawValues(false);
        dataSets.add(trendData);

        LineData ds = new LineData(dataSets);

        return ds;
    }

    /**
     * Sorts the list in place by y using Float.compareTo, which orders NaN after every number.
     */
    private void sortAsc(ArrayList<Entry> array) {
        Collections.sort(array, new Comparator<Entry>() {
            @Override
            public int compare(final Entry arg0, final Entry arg1) {
                Float d1 = arg0.getY();
                Float d2 = arg1.getY();
                return d1.compareTo(d2);
            }
        });
    }

    /**
     * Writes the label and then each value on its own line to standard output.
     */
    private void print(String s, double[] x) {
        System.out.println(s);
        for (int i = 0; i < x.length; i++) {
            System.out.println(x[i]);
        }
    }

    /**
     * Uses the application context, so it also works from callbacks such as the HttpAsyncTask
     * result.
     */
    private void MessageBox(String s) {
        Toast toast = Toast.makeText(getApplicationContext(), s,
                Toast.LENGTH_SHORT);
        toast.show();
    }

}
