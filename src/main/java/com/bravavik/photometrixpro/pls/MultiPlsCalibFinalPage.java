/*
 * Builds and shows a partial least squares calibration from the stored color histograms of one
 * calibration reference. onCreate reads the intent extras and loads each enabled calibration entry
 * into a variable-by-sample matrix: either every histogram bin of the selected RGB channels, or
 * one mean or color value per selected channel. It then fits the PLS model once, up to the largest
 * allowed factor count. Each time the seek bar or the plus/minus buttons change the factor count,
 * populaLista recomputes predictions, R², RMSEC and a fit line, and stores them on the application
 * object and in plotData. Other handlers run leave-one-out RMSECV on a worker thread, save the
 * settings, open a plot, or email a text report built from the sb and sbs tables.
 */
package com.bravavik.photometrixpro.pls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.MultivariateLinearRegression;
import com.bravavik.PartialLeastSquaresAnalysis;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavPlsCal;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.ProcessingColor;
import com.bravavik.photometrixpro.tools.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiPlsCalibFinalPage extends Activity {

    /**
     * Chooses autoscaling (true) or mean-centering (false); the same flag is passed to every PLS
     * fit and regression. loaded stays false until onCreate finishes, so seek bar changes during
     * setup skip populaLista.
     */
    boolean autoscale = true;
    boolean loaded = false;
    String ptos, roi, local, date, idRef, corInfo[], reader;
    /**
     * factor is the factor count in use, kept between minimumVal and maxFactors. ctrl picks the
     * screen that onBackPressed opens.
     */
    int factor = 1, maxFactors =1, ctrl = 0;

    EditText txtChannel, txtPts, txtR2, txtRMSEC, txtRoi1, txtRoi2,
            txtDtLoc, txtMethod;
    TextView txtFactors;
    Button btnRMSECV;
    SeekBar seekbar;
    TabHost host;
    ListView lstViewProp, lstViewOut;

    // 1 pls calibration
    DataControl control;
    /**
     * data has one row per variable and one column per sample. conc has one row per sample with
     * its reference value. plotEq holds slope, intercept and correlation of predicted against
     * reference values.
     */
    double[][] conc, data, plotEq;
    String[] domain;
    double [] B, pX, cpX, pY, cpY;
    double[][] C, T, U, W, Wstar, P;
    int [] channel;
    /**
     * These 256-entry arrays are replaced by the parsed histograms of the current entry in
     * getColor, before calcHisto or calcChannel reads them.
     */
    int [] r = new int[256], g = new int[256], b = new int[256];
    /**
     * minimumVal is the lowest factor count the seek bar accepts.
     */
    int pts = 0, count = 0, minimumVal = 1;
    PartialLeastSquaresAnalysis pls;
    SharedPlotData plotData;
    String LOG = "LOG";
    double rmsec;
    double cv = 0;
    StringBuffer sb, sbs;
/*
 Nomenclature:
 A number of independent variables (predictors)
 M number of dependent variables (responses)
 N number of samples
 P number of loading vectors
 X predictor matrix (a.k.a. regressor)
 Y response matrix
 B regression matrix
 T predictor scores
 U response scores
 P predictor loadings
 C response loadings
 W predictor weights
 */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup must run in this order: read extras, size conc and corInfo from pts, parse the
        // channel flags, build data, fit pls, then fill both tables.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_calib_final_page);
        Intent i = getIntent();

        roi = i.getStringExtra("size");
        local = i.getStringExtra("local");
        date = i.getStringExtra("date");
        idRef = i.getStringExtra("idRef");
        autoscale = i.getBooleanExtra("auto", true);
        reader = i.getStringExtra("reader");
        ctrl = i.getIntExtra("ctrl", 0);

        control = new DataControl(getApplicationContext());
        // pts sizes conc, corInfo and the data columns, so it must be at least the number of
        // enabled entries loaded later.
        pts = control.getPointsCal(idRef);
        ptos = String.valueOf(pts);

        txtRoi1 = (EditText)findViewById(R.id.txtRoi1);
        txtRoi2 = (EditText)findViewById(R.id.txtRoi2);
        txtDtLoc = (EditText)findViewById(R.id.txtDtLoc);
        txtPts = (EditText)findViewById(R.id.txtPts);
        txtMethod = (EditText)findViewById(R.id.txtMethod);

        txtChannel = (EditText)findViewById(R.id.txtChannel);
        txtR2 = (EditText)findViewById(R.id.txtR2);
        txtRMSEC = (EditText)findViewById(R.id.txtRMSEC);
        btnRMSECV = (Button)findViewById(R.id.btnRMSECV);
        txtFactors = (TextView)findViewById(R.id.txtFactors);

        seekbar = (SeekBar)findViewById(R.id.seekbar);
        host = (TabHost)findViewById(R.id.host);
        lstViewProp = (ListView) findViewById(R.id.lstViewProp);
        lstViewOut = (ListView) findViewById(R.id.lstViewOut);

        txtRoi1.setText(roi);
        txtRoi2.setText(roi);
        txtDtLoc.setText(date + " @ " + local);
        txtPts.setText(ptos);
        txtChannel.setText(Tool.parseReader(reader));
        txtMethod.setText((autoscale) ? "Autoscale" : "Mean-center");
        count = Tool.SumString(reader);
        // The regex splits at every position except the start, so each character of reader becomes
        // one flag in channel; index 0 to 2 are R, G, B and 3 to 7 are H, S, V, L, I.
        channel = Tool.ConvertToIntArray(reader.split("(?!^)"));
        corInfo = new String[pts];
        conc = new double [pts][1];

        host.setup();

        TabHost.TabSpec spec1 = host.newTabSpec("DATA");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator("Data");
        host.addTab(spec1);

        TabHost.TabSpec spec2 = host.newTabSpec("FACTORS");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("Factors");
        host.addTab(spec2);

        TabHost.TabSpec spec3 = host.newTabSpec("OUTPUT");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator("Output");
        host.addTab(spec3);

        host.getTabWidget().setRightStripDrawable(R.drawable.tab_unselected);
        host.getTabWidget().setLeftStripDrawable(R.drawable.tab_unselected);

        sb = new StringBuffer();
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below minimumVal is pushed back to it. The setProgress call fires this
                // listener again with the raised value.
                if(progress >= minimumVal){
                    txtFactors.setText(String.valueOf(progress));
                    factor = progress;
                }else{
                    seekBar.setProgress(minimumVal);
                    txtFactors.setText(String.valueOf(minimumVal));
                    factor = minimumVal;
                }

                // After setup, every accepted change recomputes the outputs for the new factor
                // count.
                if(loaded)populaLista();
            }
        });

        // A three-character reader selects histogram mode, with 256 bins per selected RGB channel.
        // Any other length uses one value per channel, and all eight flags are read.
        if (reader.length()==3)
        {
            computeByHisto();
        }
        else{
            computeByChannel();
        }

        plotEq = new double[3][1];
        plotData = new SharedPlotData();

        // data (row x columns)
        maxFactors = Math.min(data[0].length - 1, data.length);

        // The factor cap is the smaller of samples minus one (data columns) and variables (data
        // rows). For example, 10 samples on 3 channels give min(9, 3) = 3, so neither the seek bar
        // nor the model goes above 3.
        seekbar.setMax(maxFactors);
        // The model is fitted once on the transposed matrix, with samples as rows. populaLista
        // only derives regressions from it for smaller factor counts.
        pls = new PartialLeastSquaresAnalysis(Tool.Transpose(data), conc, maxFactors, autoscale);

        pY = pls.getComponentProportionY();
        cpY = pls.getCumulativeProportionY();
        pX = pls.getComponentProportionX();
        cpX = pls.getCumulativeProportionX();

        ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        // The loop runs pX.length + 1 times. Row 0 is the header; row a shows the cumulative
        // proportions of the first a factors as percentages with two decimals. sb gets the same
        // table as tab-separated text for the email.
        for (int a = 0; a <= pX.length; a++){
            HashMap<String, String> hm = new HashMap<String, String>();
            String s = "";
            if ( a == 0 ){
                hm.put("index", "#Factor");
                hm.put("dependent", "Dependent Proportion");
                hm.put("predictor", "Predictor Proportion");
                sb.append("#Factor").append("\t");
                sb.append("Dependent Proportion").append("\t");
                sb.append("Predictor Proportion").append("\n");
            } else {
                s = "#" + String.valueOf(a);
                hm.put("index", s);
                hm.put("dependent", String.format("%.2f", (cpY[a-1]*100)));
                hm.put("predictor", String.format("%.2f", (cpX[a-1]*100)));
                sb.append("#" + String.valueOf(a)).append("\t");
                sb.append(String.format("%.2f", (cpY[a-1]*100))).append("\t");
                sb.append(String.format("%.2f", (cpX[a-1]*100))).append("\n");
            }
            aList.add(hm);
        }

        String[] from = {"index", "dependent", "predictor"}; 
        int[] to = { R.id.txtIndex, R.id.txtDependent, R.id.txtPredictor};
        SimpleAdapter adt = new SimpleAdapter(this, aList, R.layout.list_item_pls_prop, from, to);
        lstViewProp.setAdapter(adt);

        populaLista();
        loaded = true;
    }

    private void populaLista() {
        // Resetting the label clears any RMSECV value computed for an earlier factor count.
        btnRMSECV.setText("CALC");
        MultivariateLinearRegression regression = pls.CreateRegression(factor, autoscale);
        // Until this point training was done, the rest is informative
        double[][] Ypred = regression.Compute(Tool.Transpose(data));
        // R² compares the model's fitted values with conc over the same calibration samples used
        // for training.
        double[] rSquare = regression.CoefficientOfDetermination(Tool.Transpose(data), conc, false);
        sbs = new StringBuffer();

        txtR2.setText(String.format("%.5f",
                rSquare[0]));

        double rmse = 0;
        for (int i = 0; i < conc.length; i++)
            rmse += Math.pow(conc[i][0] - Ypred[i][0], 2);
        // RMSEC is the root mean squared residual over all samples. For example, conc {1, 2} and
        // predictions {1.1, 1.8} give sqrt((0.01 + 0.04) / 2) ≈ 0.158.
        rmsec = Math.sqrt(rmse / conc.length);

        txtRMSEC.setText(String.format("%.5f",rmsec));

        ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        // Row 0 is the header. Row a lists sample a's reference and predicted values, and sbs
        // keeps the same table as tab-separated text for the email.
        for (int a = 0; a <= conc.length; a++){
            HashMap<String, String> hm = new HashMap<String, String>();
            if ( a == 0 ){
                hm.put("name", "Name");
                hm.put("cal", "Calibration");
                hm.put("predict", "Prediction");
                sbs.append("Name").append("\t");
                sbs.append("Calibration").append("\t");
                sbs.append("Prediction").append("\n");
            } else {
                hm.put("name", "#" + String.valueOf(a));
                hm.put("cal", String.format("%.2f", conc[a-1][0]));
                hm.put("predict", String.format("%.2f",Ypred[a-1][0]));
                sbs.append("#" + String.valueOf(a)).append("\t");
                sbs.append(String.format("%.2f", conc[a-1][0])).append("\t");
                sbs.append(String.format("%.2f", Ypred[a-1][0])).append("\n");
            }
            aList.add(hm);
        }
        String[] from = {"name", "cal", "predict"}; 
        int[] to = { R.id.txtName, R.id.txtCal, R.id.txtPredict};
        SimpleAdapter adt = new SimpleAdapter(this, aList, R.layout.list_item_pls_out, from, to);
        lstViewOut.setAdapter(adt);

        // linear fit of predicted vs. reference values
        double sumX = 0, sumY = 0, sumXY = 0, sumYY = 0, sumXX = 0;
        // Least-squares line of predictions on references. For conc {1, 2, 3} with identical
        // predictions: sumX = sumY = 6 and sumXY = sumXX = 14, so b1 = (42 - 36) / (42 - 36) = 1
        // and b0 = 0. If all references are equal, the shared denominator is zero.
        for (int i = 0; i < pts; i++ ) {
            sumX += conc[i][0];
            sumY += Ypred[i][0];
            sumXY += conc[i][0] * Ypred[i][0];
            sumXX += conc[i][0] * conc[i][0];
            sumYY += Ypred[i][0] * Ypred[i][0];        
        }
        double b1 = (pts * sumXY - sumX * sumY) / (pts * sumXX - sumX * sumX);
        double b0 = (sumY * sumXX - sumX *sumXY) / (pts * sumXX - sumX * sumX);
        // This is the Pearson correlation form, with absolute values under the root, and it is
        // stored as the third plotEq entry.
        double r2 = (pts * sumXY - sumX * sumY) / Math.sqrt(Math.abs(pts*sumXX - sumX*sumX) * Math.abs(pts*sumYY - sumY*sumY));
        
        plotEq[0][0] = b1;
        plotEq[1][0] = b0;
        plotEq[2][0] = r2;

        // Salva dados para plot
        plotData.setCurva(plotEq);
        // These results are stored on the application object, and onBackPressed clears it with
        // invalidate.
        PhotoMetrix appState = ((PhotoMetrix)getApplicationContext());
        appState.setConc(conc);
        appState.setPls(Ypred);
        appState.setCorInfo(corInfo);
        appState.setDomain(domain);
        appState.setRSquared(rSquare);
    }

    // ---- uso pra qualquer canal ----------------------------------------------

    private void computeByHisto() {
        // One column is filled per entry whose enable flag is the string "true". i counts only
        // those entries, so disabled entries leave no gaps in data, conc or corInfo.
        data = new double[count * 256][pts];
        domain =  new String[count * 256];
        // Labels are built before the data so each domain entry matches the matrix row with the
        // same index.
        geraDominio(0);
        control = new DataControl(getApplicationContext());

        int i = 0;
        List<DataCal> calList = control.getAllCals(idRef);
        for (DataCal cal : calList) {
            if (cal.getEnable().equals("true")){
                getYValues(cal.getConc(), i);
                // getColor must run before calcHisto because it loads the r, g and b arrays that
                // calcHisto copies.
                getColor(cal.getR(), cal.getG(), cal.getB(), i); // vai nos 3 mas nao me interessa agora
                calcHisto(i);
                i++;
            }
        }
        control.close();
    }

    /**
     * Selected channels are stacked in blocks of 256 rows in R, G, B order. With only G and B
     * selected, G bin 10 goes to row 10 and B bin 10 to row 266, matching geraDominio(0).
     */
    private void calcHisto(int i) {
        int offset = 0;
        for ( int cont = 0; cont < 256; cont++ ){
            offset = 0;
            if ( channel[0] == 1 )
            {
                data[cont + offset][i] = r[cont];
                offset += 256;
            }
            if ( channel[1] == 1 )
            {
                data[cont + offset][i] = g[cont];
                offset += 256;
            }
            if ( channel[2] == 1 )
            {
                data[cont + offset][i] = b[cont];
            }
        }
    }

    /**
     * Parses the three histograms into the r, g and b fields. It records the entry's average color
     * as "#rrggbb" in corInfo[i]; averages 255, 128 and 0 give "#ff8000".
     */
    private String getColor(String r1, String g1, String b1, int i) {
        String cor;

        r = Tool.ConvertStringToArray(r1);
        g = Tool.ConvertStringToArray(g1);
        b = Tool.ConvertStringToArray(b1);

        int avgR = Tool.GetHistoAverage(r);
        int avgG = Tool.GetHistoAverage(g);
        int avgB = Tool.GetHistoAverage(b);

        cor = String.format("#%02x%02x%02x", avgR, avgG, avgB);

        corInfo[i] = cor;
        return cor;
    }

    /**
     * Parses the reference value into conc[i]. A non-numeric string throws NumberFormatException
     * and stops onCreate.
     */
    private String getYValues(String v, int i) {
        double value;
        value = Double.parseDouble(v);
        conc[i][0] = value;
        return v;
    }

    // ----- uso pra qualquer canal ----------------------------------------------

    private void computeByChannel() {
        // Same flow as computeByHisto, but each sample contributes one row per selected channel
        // instead of 256.
        data = new double[count][pts];
        domain =  new String[count];
        geraDominio(1);
        control = new DataControl(getApplicationContext());

        int i = 0;
        List<DataCal> calList = control.getAllCals(idRef);
        for (DataCal cal : calList) {
            if (cal.getEnable().equals("true")){
                getYValues(cal.getConc(), i);
                getColor(cal.getR(), cal.getG(), cal.getB(), i);
                calcChannel(i);
                i++;
            }
        }
        control.close();
    }

    private void calcChannel(int i) {
        double mediaR;
        int indexR = 0, indexG = 0, indexB = 0;
        double mediaG;
        double mediaB;
        ProcessingColor hsi;

        indexR = 0;
        // Each mean is the count-weighted average bin index, sum(count × bin) / sum(count). Two
        // counts at bin 100 and two at bin 200 give 600 / 4 = 150. An all-zero histogram gives 0 /
        // 0.0, which is NaN.
        for (int index = 0; index < r.length; index++) {
            indexR += r[index] * index;
        }
        mediaR = indexR / (double) Tool.SumIntArray(r);

        indexG = 0;
        for (int index = 0; index < g.length; index++) {
            indexG += g[index] * index;
        }
        mediaG = indexG / (double) Tool.SumIntArray(g);

        indexB = 0;
        for (int index = 0; index < b.length; index++) {
            indexB += b[index] * index;
        }
        mediaB = indexB / (double) Tool.SumIntArray(b);

        int offset = 0;
        if ( channel[0] == 1 )
        {
            data[offset][i] = mediaR;
            offset += 1;
        }
        if ( channel[1] == 1 )
        {
            data[offset][i] = mediaG;
            offset += 1;
        }
        if ( channel[2] == 1 )
        {
            data[offset][i] = mediaB;
            offset += 1;
        }

        // The color values below are derived from the three means, not from the raw histograms.
        hsi = ProcessingColor.FromRgb(mediaR, mediaG, mediaB);

        if ( channel[3] == 1 )
        {
            data[offset][i] = hsi.H;
            offset += 1;
        }
        if ( channel[4] == 1 )
        {
            data[offset][i] = hsi.S;
            offset += 1;
        }
        if ( channel[5] == 1 )
        {
            data[offset][i] = hsi.V;
            offset += 1;
        }
        if ( channel[6] == 1 )
        {
            data[offset][i] = hsi.L;
            offset += 1;
        }
        if ( channel[7] == 1 )
        {
            data[offset][i] = hsi.I;
        }
    }

    /**
     * Asks for confirmation because the cross-validation refits the model once per sample.
     */
    public void cvClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setTitle("It can take a long time...");
        builder.setMessage("Are you sure to calc RMSECV?");

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        btnRMSECV.setText("Processing...");
                        // The work runs on a separate thread to keep the UI responsive. The result
                        // is posted back with runOnUiThread because views may only be changed on
                        // the UI thread.
                        Thread t = new Thread(new Runnable(){
                            public void run() {
                                final double rmsecv = computeRMSECV();
                                runOnUiThread(new Runnable(){
                                    public void run() {
                                        btnRMSECV.setText(String.format("%.5f", rmsecv));
                                    }
                                });
                            }
                        });
                        t.start();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alerta = builder.create();
        alerta.show();
    }

    // leave-one-out cross validation
    private double computeRMSECV() {
        // Leave-one-out: each sample is removed in turn, a model with the current factor count is
        // fitted on the rest, and the held-out sample is predicted. The result is the RMSE of
        // these n predictions against their references.
        double pred = 0;

        double[][] xp = Tool.Transpose(data);
        double[][] rma = conc;

        int n = xp.length;

        double[] cvPred = new double[n];

        double[] actual = new double[rma.length];

        for (int i = 0; i < n; i++) {
            double[] row = Tool.getRow(xp, i);

            double[] actual0 = Tool.getRow(rma, i);

            // xp and rma are rebuilt from data and conc at the end of each fold, so every fold
            // removes its sample from the full set rather than from a shrunken one.
            xp = Tool.removeRow(xp, i);
            rma = Tool.removeRow(rma, i);

            // Each fold fits a new model with factor and autoscale as read on the worker thread.
            PartialLeastSquaresAnalysis PLS = new PartialLeastSquaresAnalysis(xp, rma, factor, autoscale);
            MultivariateLinearRegression ols = PLS.CreateRegression(factor, autoscale);
            pred = ols.Compute(row)[0];

            cvPred[i] = pred;
            actual[i] = actual0[0];

            xp = Tool.Transpose(data);
            rma = conc;
        }

        return computeRMSE(cvPred, actual);
    }

    /**
     * Root mean squared difference over the first array's length. Because differences are squared,
     * swapping the two arguments gives the same result.
     */
    private double computeRMSE(double[] actual, double[] predicted) {
        double sum = 0;
        for (int i = 0; i < actual.length; i++) {
            sum += Math.pow(actual[i] - predicted[i], 2);
        }
        return Math.sqrt(sum / actual.length);
    }

    /**
     * Column-wise RMSE: entry i is the RMSE between column i of actual and column i of predicted,
     * averaged over all rows.
     */
    private double[] computeRMSE(double[][] actual, double[][] predicted) {
        double sum[] = new double[predicted[0].length];

        for (int i = 0; i < predicted[0].length; i++) {
            sum[i] = 0;
            for (int j = 0; j < predicted.length; j++) {
                sum[i] += Math.pow(actual[j][i] - predicted[j][i], 2);
            }
            sum[i] = Math.sqrt(sum[i] / predicted.length);
        }

        return sum;
    }

    /**
     * Asks for a name, then stores the calibration settings (reference, channels, place, date,
     * size, method and point count) as a saved PLS calibration.
     */
    public void saveClick(View v) {
        final TextView input;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Please enter a tip name");

        // Set an EditText view to get user input
        input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                control = new DataControl(getApplicationContext());
                DataSavPlsCal cal = new DataSavPlsCal();
                cal.setRefScope(idRef);
                cal.setChannel(reader);
                cal.setLocal(local);
                cal.setDate(date);
                cal.setSize(roi);
                cal.setAuto(String.valueOf(autoscale));
                cal.setPtos(String.valueOf(pts));
                cal.setTip(input.getText().toString());

                control.addSavPlsCal(cal);

                MessageBox("Success on saving data!");
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alert.show();
    }
    
    /**
     * Raises the factor count by one, capped at maxFactors. setProgress then lets the seek bar
     * listener recompute the outputs if the value changed.
     */
    public void addClick(View v) {
        factor = factor + 1;
        if(factor > maxFactors)factor = maxFactors;
        seekbar.setProgress(factor);
    }
    
    /**
     * Lowers the factor count by one, but never below minimumVal.
     */
    public void delClick(View v) {
        factor = factor - 1;
        if(factor < minimumVal)factor = minimumVal;
        seekbar.setProgress(factor);
    }

    public void plotClick(View v)
    {
        SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        boolean bdVers = userInfo.getBoolean("chart", false);

        // Below Android P, and with the "chart" preference off, MultiPlsPlot is used; otherwise
        // MultiPls2Plot. Both receive plotData as a parcelable and the flag value 1.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P && !bdVers){
            Intent i = new Intent(getApplicationContext(), MultiPlsPlot.class);

            Bundle b = new Bundle();
            b.putParcelable("data", plotData);
            i.putExtras(b);
            i.putExtra("flag", 1);

            startActivity(i);
        }else{
            Intent i = new Intent(getApplicationContext(), MultiPls2Plot.class);

            Bundle b = new Bundle();
            b.putParcelable("data", plotData);
            i.putExtras(b);
            i.putExtra("flag", 1);

            startActivity(i);            
        }
    }

    // --- outputs -------------------------------------------------------------

    public void emailClick(View v) {

        // Needs a network connection and a valid email address stored under "email" in the
        // UserInfo preferences. Otherwise it only shows a toast.
        if (!Tool.isNetworkOnline(getApplicationContext())) {
            MessageBox("Please check your network connection!");
            return;
        }

        SharedPreferences informes = getSharedPreferences("UserInfo", MODE_PRIVATE);
        String to = informes.getString("email", "");

        if (!Tool.isEmailValid(to))
            MessageBox("Please go to Settings and inform email account!");
        else {
            try {
                // The report combines the current screen values with the factor-proportion table
                // (sb) and the sample prediction table (sbs) built in onCreate and populaLista.
                String sb1 = "";

                sb1 += "Channels: " + txtChannel.getText().toString() + "\n";
                sb1 += "Size: " + roi + "x" + roi + "\n";
                sb1 += "Local: " + local + "\n";
                sb1 += "Date: " + date + "\n";
                sb1 += "Method: " + txtMethod.getText().toString() + "\n\n";
                sb1 += "Data Analysis" + "\n";
                sb1 += "Factors: " + txtFactors.getText().toString() + "\n";
                sb1 += "R2 Calibration: " + txtR2.getText().toString() + "\n";
                sb1 += "RMSEC: " + txtRMSEC.getText().toString() + "\n";
                sb1 += sb.toString();
                sb1 += sbs.toString();

                // The task posts the text, recipient and subject, and its callback shows the
                // resulting message as a toast.
                HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + to);
                task.execute("https://mailer.example/enviaInfo.php", to,
                        "Multivariate PLS Calibration Info", sb1);
            } catch (Exception e) {
                MessageBox(e.getMessage());
            }
        }

    }

    /**
     * tipo 0 labels every histogram bin, such as "R0" to "R255", in the same 256-row blocks as
     * calcHisto. Any other value writes one letter per selected channel; R and H selected give
     * {"R", "H"}.
     */
    private void geraDominio(int tipo) {
        /* Geranado dominio para os valores analisados */
        int offset;

        // Individual
        if (tipo==0) {
            for ( int c = 0; c < 256; c++ ){
                offset = 0;
                if ( channel[0] == 1 )
                {
                    domain[c + offset] = "R" + String.valueOf(c);
                    offset += 256;
                }
                if ( channel[1] == 1 )
                {
                    domain[c + offset] = "G" + String.valueOf(c);
                    offset += 256;
                }
                if ( channel[2] == 1 )
                {
                    domain[c + offset] = "B" + String.valueOf(c);
                }
            }
            return;
        }

        // Soma'
        offset = 0;
        if ( channel[0] == 1 )
        {
            domain[offset] = "R";
            offset += 1;
        }
        if ( channel[1] == 1 )
        {
            domain[offset] = "G";
            offset += 1;
        }
        if ( channel[2] == 1 )
        {
            domain[offset] = "B";
            offset += 1;
        }

        if ( channel[3] == 1 )
        {
            domain[offset] = "H";
            offset += 1;
        }
        if ( channel[4] == 1 )
        {
            domain[offset] = "S";
            offset += 1;
        }
        if ( channel[5] == 1 )
        {
            domain[offset] = "V";
            offset += 1;
        }
        if ( channel[6] == 1 )
        {
            domain[offset] = "L";
            offset += 1;
        }
        if ( channel[7] == 1 )
        {
            domain[offset] = "I";
        }
    }

    /**
     * Shows a short toast through the application context.
     */
    private void MessageBox(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Logs only the dimensions of the matrix; it throws if the array has no rows.
     */
    public void print2D(String tag, double[][] a1) {
        Log.d(tag, " Size: " +a1.length + " X " + a1[0].length);
        DecimalFormat df = new DecimalFormat("#.####");
    }

    /**
     * Logs the array size, then each value with four decimals at most, one per line.
     */
    public void print(String tag, double[] a) {
        Log.d(tag, " Size: " +a.length);
        DecimalFormat df = new DecimalFormat("#.####");
        StringBuffer s = new StringBuffer();
        for (int b = 0; b < a.length; b++) {
            s.append(df.format(a[b]));
            s.append("\t");
            s.append("\n");
        }
        Log.d(tag, s.toString());
    }

    /**
     * After the default back handling, clears the shared application state and opens
     * MultiPlsCalibPage when ctrl is 0, otherwise MultiPlsCalibResult.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PhotoMetrix appState = ((PhotoMetrix)getApplicationContext());
        appState.invalidate();

        if (ctrl==0){
            Intent i = new Intent(getApplicationContext(), MultiPlsCalibPage.class);
            startActivity(i);
        }
        else{
            Intent i = new Intent(getApplicationContext(), MultiPlsCalibResult.class);
            startActivity(i);
        }
        
    }
}
