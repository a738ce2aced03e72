package com.bravavik.photometrixpro.pls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.MultivariateLinearRegression;
import com.bravavik.PartialLeastSquaresAnalysis;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataPls;
import com.bravavik.photometrixpro.db.DataSavPlsSamp;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.ProcessingColor;
import com.bravavik.photometrixpro.tools.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPlsSampFinalPage extends AppCompatActivity {

    /**
     * Recreated by each compute method and by the save dialog; the compute methods close it once
     * their loop ends.
     */
    DataControl control;
    TabHost host;
    ListView lstViewProp, lstViewOutCal, lstViewOutSamp;
    SeekBar seekbar;
    TextView txtFactors;
    PartialLeastSquaresAnalysis pls;
    EditText txtChannel, txtPts, txtRoi1, txtRoi2, txtMethod, txtDtLoc, txtR2c, txtR2p, txtRMSEC;
    Button btnRMSEP;
    /**
     * loaded stays false until onCreate has built the model, so the seekbar listener does not call
     * populaLista before pls exists.
     */
    boolean autoscale = true, loaded = false;
    /**
     * reader is a string of 0/1 flags, one character per channel, and drives the matrix layout;
     * canais is only shown in txtChannel.
     */
    String idSampRef, idCalRef, date, local, roi, reader, canais;
    /**
     * factor is the number of PLS factors in use, from minimumVal to maxFactors. ctrl picks the
     * screen reopened on back. flag is sent to the plot screen: 1 after populaLista, 2 once sample
     * prediction is requested.
     */
    int factor = 1, maxFactors = 1, ctrl = 0, flag = 1;
    int[] channel;
    /**
     * corInfo/corInfoY hold a "#rrggbb" average color per calibration/sample column, domain labels
     * each matrix row, index and nome name the calibration and sample columns.
     */
    String[] corInfoY, corInfo, domain, index, nome;
    /**
     * Per-factor proportions of explained variance from the PLS model; only the cumulative ones
     * (cpY, cpX) are displayed.
     */
    double[] pX, pY, cpY, cpX;
    /**
     * data and sample are variables × records (one row per feature, one column per enabled
     * record). conc and concY are ptos×1 and pts×1 reference values. plotEq holds slope, intercept
     * and correlation of predicted versus reference.
     */
    double[][] data, sample, conc, concY, plotEq;
    PhotoMetrix app;
    SharedPlotData plotData;

    // Histogram data
    int[] r = new int[256], rY = new int[256];
    /**
     * Scratch histograms for the record being processed: r/g/b for calibrations, rY/gY/bY for
     * samples. Each is overwritten by getColorCal/getColorSamp and read by the following calc*
     * call.
     */
    int[] g = new int[256], gY = new int[256];
    int[] b = new int[256], bY = new int[256];
    /**
     * count is the number of enabled channels from reader and sets the row count (count or
     * count*256). ptos and pts are the calibration and sample counts that size the matrix columns.
     */
    int pts = 0, count = 0, ptos;
    int minimumVal = 1;
    /**
     * known is true only after a sample prediction with reference concentrations; it is passed to
     * the plot screen.
     */
    boolean known = false;
    /**
     * sb collects the factor table; sbs collects calibration and sample output tables for the
     * email body.
     */
    StringBuffer sb, sbs;

    // DEBUGGER
    String LOG = "LOG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_samp_final_page);

        // The starting intent must supply these extras; reader is split and indexed immediately
        // below, so it must be present.
        roi = getIntent().getStringExtra("size");
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        idCalRef = getIntent().getStringExtra("idCalRef");
        idSampRef = getIntent().getStringExtra("idSampRef");
        autoscale = getIntent().getBooleanExtra("auto", true);
        reader = getIntent().getStringExtra("reader");
        canais = getIntent().getStringExtra("channel");
        ctrl = getIntent().getIntExtra("ctrl", 0);

        control = new DataControl(getApplicationContext());
        // These counts size every per-record array; each enabled record later takes the next
        // column, so the enabled records read must not outnumber them.
        ptos = control.getPointsCal(idCalRef);
        pts = control.getPointsPls(idSampRef);

        txtRoi1 = findViewById(R.id.txtRoi1);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDtLoc = findViewById(R.id.txtDtLoc);
        txtPts = findViewById(R.id.txtPts);
        txtMethod = findViewById(R.id.txtMethod);
        txtChannel = findViewById(R.id.txtChannel);

        txtR2c = findViewById(R.id.txtR2c);
        txtR2p = findViewById(R.id.txtR2p);
        txtRMSEC = findViewById(R.id.txtRMSEC);

        btnRMSEP = findViewById(R.id.btnRMSEP);
        txtFactors = findViewById(R.id.txtFactors);
        seekbar = findViewById(R.id.seekbar);

        host = findViewById(R.id.host);
        lstViewProp = findViewById(R.id.lstViewProp);
        lstViewOutCal = findViewById(R.id.lstViewOutCal);
        lstViewOutSamp = findViewById(R.id.lstViewOutSamp);

        txtRoi1.setText(roi);
        txtRoi2.setText(roi);
        txtDtLoc.setText(date + " @ " + local);
        txtPts.setText(String.valueOf(ptos));
        txtChannel.setText(canais);
        txtMethod.setText(autoscale ? "Autoscale" : "Mean-center");

        // The regex "(?!^)" splits between every pair of characters without producing a leading
        // empty string, so "101" becomes {1, 0, 1}, one flag per channel.
        count = Tool.SumString(reader);
        channel = Tool.ConvertToIntArray(reader.split("(?!^)"));
        // Allocated here because computeByHistoCal/computeByChannelCal fill them column by column.
        corInfo = new String[ptos];
        conc = new double[ptos][1];

        host.setup();

        TabHost.TabSpec spec = host.newTabSpec("DATA");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Data");
        host.addTab(spec);

        spec = host.newTabSpec("FACTORS");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Factors");
        host.addTab(spec);

        spec = host.newTabSpec("OUTPUT CALIB");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Output Calib");
        host.addTab(spec);

        spec = host.newTabSpec("OUTPUT SAMP");
        spec.setContent(R.id.tab4);
        spec.setIndicator("Output Samp");
        host.addTab(spec);

        // set tabs backgroud
        host.getTabWidget().setRightStripDrawable(R.drawable.tab_unselected);
        host.getTabWidget().setLeftStripDrawable(R.drawable.tab_unselected);

        sb = new StringBuffer();

        // Every progress change, from the user or from setProgress in addClick/delClick, updates
        // factor and refreshes the output once loaded is set.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The seekbar can report 0, so any value below minimumVal is pushed back to it and
                // factor never drops below 1.
                if (i >= minimumVal) {
                    txtFactors.setText(String.valueOf(i));
                    factor = i;
                } else {
                    seekBar.setProgress(minimumVal);
                    txtFactors.setText(String.valueOf(minimumVal));
                    factor = minimumVal;
                }
                // update ListView
                if (loaded) populaLista();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Three flags select histogram mode (R/G/B bins). Any other length selects channel mode,
        // which reads channel[0] to channel[7], so reader then needs at least eight characters. In
        // both branches the sample computation is posted to the UI thread from a helper thread, so
        // it runs on the main thread after onCreate returns, not in the background.
        if (reader.length() == 3) {
            computeByHistoCal();
            // cal already computed now comput our samplings
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            computeByHistoSamp();
                        }
                    });
                }
            }).start();
        } else {
            computeByChannelCal();
            // cal already computed now comput our samplings
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            computeByChannelSamp();
                        }
                    });
                }
            }).start();
        }

        // plotEq and plotData must exist before populaLista below writes into them.
        plotEq = new double[3][1];
        plotData = new SharedPlotData();

        // data has one row per variable and one column per calibration, so this is
        // min(calibrations − 1, variables). For example, 3 channels and 10 calibrations give
        // min(9, 3) = 3 factors.
        maxFactors = Math.min(data[0].length - 1, data.length);
        // loaded is still false, so if the listener fires here it only adjusts factor and the
        // label.
        seekbar.setMax(maxFactors);

        // The model expects records as rows, hence the transpose to calibrations × variables with
        // conc as the single response column.
        pls = new PartialLeastSquaresAnalysis(Tool.Transpose(data), conc, maxFactors, autoscale);
        pY = pls.getComponentProportionY();
        cpY = pls.getCumulativeProportionY();
        pX = pls.getComponentProportionX();
        cpX = pls.getCumulativeProportionX();

        sb.append("Factor Analysis").append("\n");
        // This local list shadows the data field for the rest of onCreate; the field has already
        // been used above.
        List<Map<String, String>> data = new ArrayList<>();
        // Row 0 is the header, so the loop runs pX.length + 1 times and row i shows cumulative
        // percentages for i factors; for example, cpY[0] = 0.8734 shows as 87.34.
        for (int i = 0; i <= pX.length; i++) {
            Map<String, String> map = new HashMap<>();
            if (i == 0) {
                map.put("index", "#Factor");
                map.put("dependent", "Dependent Proportion");
                map.put("predictor", "Predictor Proportion");

                sb.append("#Factor").append("\t");
                sb.append("Dependent Proportion").append("\t");
                sb.append("Predictor Proportion").append("\n");
            } else {
                map.put("index", "#" + String.valueOf(i));
                map.put("dependent", String.format("%.2f", cpY[i - 1] * 100));
                map.put("predictor", String.format("%.2f", cpX[i - 1] * 100));

                sb.append("#" + String.valueOf(i)).append("\t");
                sb.append(String.format("%.2f", cpY[i - 1] * 100)).append("\t");
                sb.append(String.format("%.2f", cpX[i - 1] * 100)).append("\n");
            }
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.list_item_pls_prop,
                new String[]{"index", "dependent", "predictor"},
                new int[]{R.id.txtIndex, R.id.txtDependent, R.id.txtPredictor});
        lstViewProp.setAdapter(simpleAdapter);

        // Runs once with factor 1 before loaded is set; later calls come only from the seekbar
        // listener.
        populaLista();

        // enable activation
        loaded = true;
    }

    /**
     * Recomputes all calibration output for the current factor count. It resets the RMSEP button,
     * flag and sbs, and clears the sample list, because earlier sample predictions no longer match
     * the model.
     */
    private void populaLista() {
        btnRMSEP.setText("CALC");
        flag = 1;

        sbs = new StringBuffer();
        lstViewOutSamp.setAdapter(null);

        // data here is still the field (variables × calibrations); the local list of the same name
        // is declared only further down.
        MultivariateLinearRegression regression = pls.CreateRegression(factor, autoscale);
        double[][] predicted = regression.Compute(Tool.Transpose(data));

        // R² of the calibration fit; only r2[0] is shown since there is one response column.
        double[] r2 = regression.CoefficientOfDetermination(Tool.Transpose(data), conc, false);

        txtR2c.setText(String.format("%.5f", r2[0]));
        txtR2p.setText("---");

        // RMSEC = sqrt(mean squared residual). For example, references {1, 2} and predictions
        // {1.1, 1.9} give (0.01 + 0.01) / 2 = 0.01, and sqrt(0.01) = 0.1.
        double er = 0;
        for (int i = 0; i < conc.length; i++) er += Math.pow(conc[i][0] - predicted[i][0], 2);
        rmsec = Math.sqrt(er / conc.length);
        txtRMSEC.setText(String.format("%.5f", rmsec));

        sbs.append("Output Calibration").append("\n");
        // Local list shadowing the data field; the matrix is not used after this point in the
        // method.
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i <= conc.length; i++) {
            Map<String, String> map = new HashMap<>();
            if (i == 0) {
                map.put("name", "Name");
                map.put("cal", "Calibration");
                map.put("predict", "Prediction");

                sbs.append("Name").append("\t");
                sbs.append("Calibration").append("\t");
                sbs.append("Prediction").append("\n");
            } else {
                // Row i of the list is calibration column i − 1, labelled by its stored index.
                map.put("name", "#" + index[i - 1]);
                map.put("cal", String.format("%.2f", conc[i - 1][0]));
                map.put("predict", String.format("%.2f", predicted[i - 1][0]));

                sbs.append("#" + index[i - 1]).append("\t");
                sbs.append(String.format("%.2f", conc[i - 1][0])).append("\t");
                sbs.append(String.format("%.2f", predicted[i - 1][0])).append("\n");
            }
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.list_item_pls_out,
                new String[]{"name", "cal", "predict"},
                new int[]{R.id.txtName, R.id.txtCal, R.id.txtPredict});
        lstViewOutCal.setAdapter(simpleAdapter);

        // Share with the global app object for the calibration plot
        double sx = 0, sy = 0, sxy = 0, sx2 = 0, sy2 = 0;
        // Least-squares line of predicted (y) against reference (x) over the calibration points,
        // shared with the plot screen through plotData.
        for (int i = 0; i < ptos; i++) {
            sx += conc[i][0];
            sy += predicted[i][0];
            sxy += conc[i][0] * predicted[i][0];
            sx2 += conc[i][0] * conc[i][0];
            sy2 += predicted[i][0] * predicted[i][0];
        }

        // Slope = (n·Σxy − Σx·Σy) / (n·Σx² − (Σx)²). With x = y = {1, 2, 3}: (42 − 36) / (42 − 36)
        // = 1, and the intercept is (6·14 − 6·14) / 6 = 0. If every reference value is equal, the
        // denominator is 0 and double division yields NaN or infinity.
        plotEq[0][0] = (ptos * sxy - (sx * sy)) / ((ptos * sx2) - (sx * sx));
        plotEq[1][0] = ((sy * sx2) - (sx * sxy)) / ((ptos * sx2) - (sx * sx));
        // Pearson correlation r of predicted versus reference; the absolute values keep the square
        // root's argument non-negative.
        plotEq[2][0] = (ptos * sxy - sx * sy) / (Math.sqrt(Math.abs(ptos * sx2 - (sx * sx)) * Math.abs(ptos * sy2 - (sy * sy))));
        plotData.setCurva(plotEq);

        // The application object carries these arrays to the plot screens; app is first assigned
        // here, and computeRMSEP relies on that.
        app = (PhotoMetrix) getApplicationContext();
        app.setConc(conc);
        app.setPls(predicted);
        app.setCorInfo(corInfo);
        app.setDomain(domain);
        app.setRSquared(r2);
    }

    /**
     * Builds the histogram-mode calibration matrix: count*256 rows, laid out as geraDominio(0)
     * labels them, with one column per enabled calibration.
     */
    private void computeByHistoCal() {
        data = new double[count * 256][ptos];
        domain = new String[count * 256];
        geraDominio(0);
        index = new String[ptos];

        control = new DataControl(getApplicationContext());
        List<DataCal> calibs = control.getAllCals(idCalRef);
        // j advances only for records whose enable field is the string "true", so disabled records
        // leave no gap in the columns.
        int j = 0;
        for (DataCal calib : calibs) {
            if (calib.getEnable().equals("true")) {
                getConcCal(calib.getConc(), j);
                getIndex(calib.getIndex(), j);
                // getColorCal loads r/g/b, which calcHistoCal copies into column j, so these calls
                // must stay in this order.
                getColorCal(calib.getR(), calib.getG(), calib.getB(), j);
                calcHistoCal(j++);
            }
        }
        control.close();
    }

    private void getIndex(String index_, int j) {
        index[j] = index_;
    }

    /**
     * Same as computeByHistoCal but for the sample set, allocating sample, concY, nome and
     * corInfoY with pts columns.
     */
    private void computeByHistoSamp() {
        control = new DataControl(getApplicationContext());
        List<DataPls> samps = control.getAllPlsSamp(idSampRef);
        sample = new double[count * 256][pts];
        concY = new double[pts][1];
        nome = new String[pts];
        corInfoY = new String[pts];

        int j = 0;
        for (DataPls samp : samps) {
            if (samp.getEnable().equals("true")) {
                getConcSamp(samp.getConc(), j);
                getName(samp.getName(), j);
                getColorSamp(samp.getR(), samp.getG(), samp.getB(), j);
                calcHistoSamp(j++);
            }
        }
        control.close();
    }

    /**
     * Copies the three scratch histograms into column j. Rows are R bins first, then G, then B,
     * each enabled channel taking the next block of 256. With flags 011, G goes to rows 0–255 and
     * B to rows 256–511; with 111, B goes to rows 512–767.
     */
    private void calcHistoCal(int j) {
        int i = 0;
        while (i < 256) {
            // This local count (a row offset) shadows the count field; it starts at 256 on the
            // assumption that R occupies the first block and is reset to 0 when R is off.
            int count = 256;
            if (channel[0] == 1) {
                data[i + 0][j] = r[i];
            } else {
                count = 0;
            }
            if (channel[1] == 1) {
                data[i + count][j] = g[i];
                count += 256;
            }
            if (channel[2] == 1) {
                data[i + count][j] = b[i];
            }
            i++;
        }
    }

    /**
     * Here i is the sample column and j the histogram bin, the reverse of the names used in
     * calcHistoCal.
     */
    private void calcHistoSamp(int i) {
        int j = 0;
        while (j < 256) {
            int count = 256;
            if (channel[0] == 1) {
                sample[j + 0][i] = rY[j];
            } else {
                count = 0;
            }
            if (channel[1] == 1) {
                sample[j + count][i] = gY[j];
                count += 256;
            }
            if (channel[2] == 1) {
                sample[j + count][i] = bY[j];
            }
            j++;
        }
    }

    /**
     * Parses the three stored histograms into r/g/b and records the record's average color.
     * Tool.GetHistoAverage supplies each component.
     */
    private String getColorCal(String r2, String g2, String b2, int j) {
        int mr, mg, mb;
        String color = "";

        r = Tool.ConvertStringToArray(r2);
        g = Tool.ConvertStringToArray(g2);
        b = Tool.ConvertStringToArray(b2);

        mr = Tool.GetHistoAverage(r);
        mg = Tool.GetHistoAverage(g);
        mb = Tool.GetHistoAverage(b);

        // Each component is printed as at least two lowercase hex digits, giving e.g. "#0a80ff".
        color = String.format("#%02x%02x%02x", mr, mg, mb);
        corInfo[j] = color;
        return color;
    }

    private String getColorSamp(String r2, String g2, String b2, int i) {
        int mr, mg, mb;
        String color = "";

        rY = Tool.ConvertStringToArray(r2);
        gY = Tool.ConvertStringToArray(g2);
        bY = Tool.ConvertStringToArray(b2);

        mr = Tool.GetHistoAverage(rY);
        mg = Tool.GetHistoAverage(gY);
        mb = Tool.GetHistoAverage(bY);

        color = String.format("#%02x%02x%02x", mr, mg, mb);
        corInfoY[i] = color;
        return color;
    }

    /**
     * Double.parseDouble throws NumberFormatException for a non-numeric stored value, which would
     * abort onCreate.
     */
    private String getConcCal(String concCal, int j) {
        conc[j][0] = Double.parseDouble(concCal);
        return concCal;
    }

    private void getName(String name_, int i) {
        nome[i] = name_;
    }

    private String getConcSamp(String concSamp, int i) {
        concY[i][0] = Double.parseDouble(concSamp);
        return concSamp;
    }


    ////////////////// GET Channels //////////////////////////
    // build calibration data
    private void computeByChannelCal() {
        // Channel-mode calibration matrix: one row per enabled flag among R, G, B, H, S, V, L, I,
        // in that order.
        data = new double[count][ptos];
        domain = new String[count];
        geraDominio(1);
        index = new String[ptos];

        control = new DataControl(getApplicationContext());
        List<DataCal> calibs = control.getAllCals(idCalRef);
        int j = 0;
        for (DataCal calib : calibs) {
            if (calib.getEnable().equals("true")) {
                getConcCal(calib.getConc(), j);
                getIndex(calib.getIndex(), j);
                getColorCal(calib.getR(), calib.getG(), calib.getB(), j);
                calcChannelCal(j++);
            }
        }
        control.close();
    }

    // build samplings data
    private void computeByChannelSamp() {
        // Sample counterpart of computeByChannelCal; sample gets the same row layout as data, so
        // the calibration model can be applied to it.
        control = new DataControl(getApplicationContext());
        List<DataPls> samps = control.getAllPlsSamp(idSampRef);
        sample = new double[count][pts];
        concY = new double[pts][1];
        nome = new String[pts];
        corInfoY = new String[pts];

        int j = 0;
        for (DataPls samp : samps) {
            if (samp.getEnable().equals("true")) {
                getName(samp.getName(), j);
                getConcSamp(samp.getConc(), j);
                getColorSamp(samp.getR(), samp.getG(), samp.getB(), j);
                calcChannelSamp(j++);
            }
        }
        control.close();
    }

    /**
     * Turns the scratch histograms into per-channel mean intensities and writes the enabled
     * features into column j.
     */
    private void calcChannelCal(int j) {
        int tmp, tmpB, count = 0;
        double mediaR, mediaG, mediaB;

        tmp = Tool.SumIntArray(r);
        tmpB = 0;
        // Histogram mean = Σ(i·h[i]) / Σh[i]. For example, h[10] = 2 and h[20] = 2 give 60 / 4 =
        // 15.
        for (int i = 0; i < r.length; i++) tmpB += r[i] * i;
        // An all-zero histogram gives 0.0 / 0, which is NaN in double arithmetic.
        mediaR = (double) tmpB / tmp;

        tmp = Tool.SumIntArray(g);
        tmpB = 0;
        for (int i = 0; i < g.length; i++) tmpB += g[i] * i;
        mediaG = (double) tmpB / tmp;

        tmp = Tool.SumIntArray(b);
        tmpB = 0;
        for (int i = 0; i < b.length; i++) tmpB += b[i] * i;
        mediaB = (double) tmpB / tmp;

        if (channel[0] == 1) {
            data[count][j] = mediaR;
            count++;
        }
        if (channel[1] == 1) {
            data[count][j] = mediaG;
            count++;
        }
        if (channel[2] == 1) {
            data[count][j] = mediaB;
            count++;
        }
        ProcessingColor pc = ProcessingColor.FromRgb(mediaR, mediaG, mediaB);
        if (channel[3] == 1) {
            data[count][j] = pc.H;
            count++;
        }
        if (channel[4] == 1) {
            data[count][j] = pc.S;
            count++;
        }
        if (channel[5] == 1) {
            data[count][j] = pc.V;
            count++;
        }
        if (channel[6] == 1) {
            data[count][j] = pc.L;
            count++;
        }
        if (channel[7] == 1) {
            data[count][j] = pc.I;
        }
    }

    /**
     * Identical to calcChannelCal but reads rY/gY/bY and writes column j of sample.
     */
    private void calcChannelSamp(int j) {
        int tmp, tmpB, count = 0;
        double mediaR, mediaG, mediaB;

        tmp = Tool.SumIntArray(rY);
        tmpB = 0;
        for (int i = 0; i < rY.length; i++) tmpB += rY[i] * i;
        mediaR = (double) tmpB / tmp;

        tmp = Tool.SumIntArray(gY);
        tmpB = 0;
        for (int i = 0; i < gY.length; i++) tmpB += gY[i] * i;
        mediaG = (double) tmpB / tmp;

        tmp = Tool.SumIntArray(bY);
        tmpB = 0;
        for (int i = 0; i < bY.length; i++) tmpB += bY[i] * i;
        mediaB = (double) tmpB / tmp;

        if (channel[0] == 1) {
            sample[count][j] = mediaR;
            count++;
        }
        if (channel[1] == 1) {
            sample[count][j] = mediaG;
            count++;
        }
        if (channel[2] == 1) {
            sample[count][j] = mediaB;
            count++;
        }
        ProcessingColor pc = ProcessingColor.FromRgb(mediaR, mediaG, mediaB);
        if (channel[3] == 1) {
            sample[count][j] = pc.H;
            count++;
        }
        if (channel[4] == 1) {
            sample[count][j] = pc.S;
            count++;
        }
        if (channel[5] == 1) {
            sample[count][j] = pc.V;
            count++;
        }
        if (channel[6] == 1) {
            sample[count][j] = pc.L;
            count++;
        }
        if (channel[7] == 1) {
            sample[count][j] = pc.I;
        }
    }
    ////////////////// GET Channels //////////////////////////

    double rmsec;

    /**
     * Handler for the RMSEP button. The prediction is posted to the UI thread and its returned
     * text becomes the button label, either an RMSEP value or "N/A".
     */
    public void sepClick(View v) {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        btnRMSEP.setText(computeRMSEP());
                    }
                });
            }
        }).start();
        // Set right away, before the posted computation has run.
        flag = 2;
    }

    /**
     * Applies the model with the current factor count to the sample matrix, fills the sample list,
     * updates txtR2p and the application data, and returns the text for the RMSEP button.
     */
    private String computeRMSEP() {
        MultivariateLinearRegression regression = pls.CreateRegression(factor, autoscale);
        double[][] predicted = regression.Compute(Tool.Transpose(sample));
        // app was assigned in populaLista, which always runs during onCreate, before this button
        // can be used.
        app.setNome(nome);

        // A first reference value of −1 marks the sample set as having no known concentrations;
        // only concY[0][0] is checked, and the whole set is then treated as unknown.
        if (concY[0][0] == -1) {
            // sbs is recreated only in populaLista, so each press here appends another sample
            // section to the report.
            sbs.append("Output Sample").append("\n");
            List<Map<String, String>> data = new ArrayList<>();
            for (int i = 0; i <= concY.length; i++) {
                Map<String, String> map = new HashMap<>();
                if (i == 0) {
                    map.put("name", "Name");
                    map.put("conc", "---");
                    map.put("predict", "Prediction");

                    sbs.append("Name").append("\t");
                    sbs.append("---").append("\t");
                    sbs.append("Prediction").append("\n");
                } else {
                    map.put("name", "#" + nome[i - 1]);
                    map.put("conc", "---");
                    map.put("predict", String.format("%.2f", predicted[i - 1][0]));

                    sbs.append("#" + nome[i - 1]).append("\t");
                    sbs.append("---").append("\t");
                    sbs.append(String.format("%.2f", predicted[i - 1][0])).append("\n");
                }
                data.add(map);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.list_item_pls_out,
                    new String[]{"name", "conc", "predict"},
                    new int[]{R.id.txtName, R.id.txtCal, R.id.txtPredict});
            lstViewOutSamp.setAdapter(simpleAdapter);

            txtR2p.setText("---");

            app.setConcY(null);
            app.setPlsY(predicted);
            known = false;
            return "N/A";
        }

        // Prediction R² compares predictions with the samples' reference concentrations.
        txtR2p.setText(String.format("%.5f", getRegr2(predicted)));

        sbs.append("Output Sample").append("\n");
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i <= concY.length; i++) {
            Map<String, String> map = new HashMap<>();
            if (i == 0) {
                map.put("name", "Name");
                map.put("conc", "Conc. Value");
                map.put("predict", "Prediction");

                sbs.append("Name").append("\t");
                sbs.append("Conc. Value").append("\t");
                sbs.append("Prediction").append("\n");
            } else {
                map.put("name", "#" + nome[i - 1]);
                map.put("conc", String.format("%.2f", concY[i - 1][0]));
                map.put("predict", String.format("%.2f", predicted[i - 1][0]));

                sbs.append("#" + nome[i - 1]).append("\t");
                sbs.append(String.format("%.2f", concY[i - 1][0])).append("\t");
                sbs.append(String.format("%.2f", predicted[i - 1][0])).append("\n");
            }
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.list_item_pls_out,
                new String[]{"name", "conc", "predict"},
                new int[]{R.id.txtName, R.id.txtCal, R.id.txtPredict});
        lstViewOutSamp.setAdapter(simpleAdapter);

        app.setConcY(concY);
        app.setPlsY(predicted);
        known = true;
        // RMSEP uses the same sqrt-of-mean-squared-error formula as RMSEC, over the sample column.
        return String.format("%.5f", computeRMSE(Tool.getColumn(concY, 0), Tool.getColumn(predicted, 0)));
    }

    /**
     * Squares the Pearson correlation between reference and predicted values. For example,
     * references {1, 2, 3} and predictions {2, 4, 6} are perfectly linear, so r = 1 and the result
     * is 1.
     */
    private double getRegr2(double[][] predicted) {
        double sx = 0, sy = 0, sxy = 0, sx2 = 0, sy2 = 0;
        for (int i = 0; i < concY.length; i++) {
            sx += concY[i][0];
            sy += predicted[i][0];
            sxy += concY[i][0] * predicted[i][0];
            sx2 += concY[i][0] * concY[i][0];
            sy2 += predicted[i][0] * predicted[i][0];
        }

        // If all reference values are equal, the denominator is 0 and the result is NaN or
        // infinite.
        double r = (concY.length * sxy - (sx * sy)) / (Math.sqrt(Math.abs(concY.length * sx2 - (sx * sx)) * Math.abs(concY.length * sy2 - (sy * sy))));
        return r * r;
    }

    /**
     * Pairs values by index, so predicted must be at least as long as actual; an empty actual
     * gives 0.0 / 0, which is NaN.
     */
    private double computeRMSE(double[] actual, double[] predicted) {
        double er = 0;
        for (int i = 0; i < actual.length; i++) er += Math.pow(actual[i] - predicted[i], 2);
        return Math.sqrt(er / actual.length);
    }

    /**
     * Asks for a tip name and, on OK, stores the settings needed to rebuild this screen:
     * calibration and sample ids, channel flags, location, date, size, scaling mode and sample
     * count.
     */
    public void saveClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Please enter a tip name");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                control = new DataControl(getApplicationContext());
                DataSavPlsSamp savedSamp = new DataSavPlsSamp();
                savedSamp.setRefCal(idCalRef);
                savedSamp.setRefSamp(idSampRef);
                savedSamp.setChannel(reader);
                savedSamp.setLocal(local);
                savedSamp.setDate(date);
                savedSamp.setSize(roi);
                savedSamp.setAuto(String.valueOf(autoscale));
                savedSamp.setPtos(String.valueOf(pts));
                savedSamp.setTip(input.getText().toString());
                control.addSavPlsSamp(savedSamp);
                MessageBox("Success on saving data!");
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Raises the factor count by one, capped at maxFactors; setProgress then reaches the listener,
     * which refreshes the output.
     */
    public void addClick(View view) {
        factor++;
        if (factor > maxFactors) {
            factor = maxFactors;
        }
        // If factor was already at the limit, the progress does not change and the listener does
        // no extra work.
        seekbar.setProgress(factor);
    }

    /**
     * Lowers the factor count by one, never below minimumVal.
     */
    public void delClick(View view) {
        factor--;
        if (factor < minimumVal) {
            factor = minimumVal;
        }
        seekbar.setProgress(factor);
    }

    /**
     * Opens a plot screen with the fitted line, flag and known. Both screens also read the arrays
     * stored on the application object.
     */
    public void plotClick(View v) {
        SharedPreferences sharedPref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        boolean chart = sharedPref.getBoolean("chart", false);
        Intent intent;

        // Android 9 (API 28) and later, or the "chart" preference, selects MultiPls2Plot; older
        // versions without the preference use MultiPlsPlot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || chart) {
            intent = new Intent(getApplicationContext(), MultiPls2Plot.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", plotData);
            intent.putExtras(bundle);
            intent.putExtra("flag", flag);
            intent.putExtra("known", known);
            startActivity(intent);
        } else {
            intent = new Intent(getApplicationContext(), MultiPlsPlot.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", plotData);
            intent.putExtras(bundle);
            intent.putExtra("flag", flag);
            intent.putExtra("known", known);
            startActivity(intent);
        }
    }

    /**
     * Sends the settings, the current statistics and the sb/sbs tables through HttpAsyncTask to a
     * mail endpoint, but only when the network is up and the stored address passes
     * Tool.isEmailValid.
     */
    public void emailClick(View view) {
        if (Tool.isNetworkOnline(getApplicationContext())) {
            SharedPreferences sharedPref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            String dest = sharedPref.getString("email", "");

            if (Tool.isEmailValid(dest)) {
                try {
                    String title = "Multivariate PLS Sampling Info";
                    String msg = "";
                    msg += "Channels: " + txtChannel.getText().toString() + "\n";
                    msg += "Size: " + roi + "x" + roi + "\n";
                    msg += "Local: " + local + "\n";
                    msg += "Date: " + date + "\n";
                    msg += "Method: " + txtMethod.getText().toString() + "\n";
                    msg += "\n";
                    msg += "Data Analysis\n";
                    msg += "Factors: " + txtFactors.getText().toString() + "\n";
                    msg += "R2 Calibration: " + txtR2c.getText().toString() + "\n";
                    msg += "R2 Prediction: " + txtR2p.getText().toString() + "\n";
                    msg += "RMSEC: " + txtRMSEC.getText().toString() + "\n";
                    msg += "RMSEP: " + btnRMSEP.getText().toString() + "\n";
                    msg += "\n";
                    // sb holds the factor table; sbs holds the latest calibration output and any
                    // sample sections appended since.
                    msg += sb.toString();
                    msg += sbs.toString();
                    // The callback shows the task's result text as a toast.
                    HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + dest);
                    task.execute("https://mailer.example/enviaInfo.php", dest, title, msg);
                } catch (Exception e) {
                    MessageBox(e.getMessage());
                }
            } else {
                MessageBox("Please go to Settings and inform email account!");
            }
        } else {
            MessageBox("Please check your network connection!");
        }
    }

    /**
     * Labels each matrix row. from == 0 gives histogram labels such as "R0"…"R255" followed by
     * "G0"… in the same block layout as calcHistoCal; otherwise one letter per enabled channel in
     * calcChannelCal order.
     */
    private void geraDominio(int from) {
        int i = 0;
        if (from == 0) {
            while (i < 256) {
                int count = 256;
                if (channel[0] == 1) {
                    domain[i + 0] = "R" + String.valueOf(i);
                } else {
                    count = 0;
                }
                if (channel[1] == 1) {
                    domain[i + count] = "G" + String.valueOf(i);
                    count += 256;
                }
                if (channel[2] == 1) {
                    domain[i + count] = "B" + String.valueOf(i);
                }
                i++;
            }
        } else {
            int count = 0;
            if (channel[0] == 1) {
                domain[count] = "R";
                count++;
            }
            if (channel[1] == 1) {
                domain[count] = "G";
                count++;
            }
            if (channel[2] == 1) {
                domain[count] = "B";
                count++;
            }
            if (channel[3] == 1) {
                domain[count] = "H";
                count++;
            }
            if (channel[4] == 1) {
                domain[count] = "S";
                count++;
            }
            if (channel[5] == 1) {
                domain[count] = "V";
                count++;
            }
            if (channel[6] == 1) {
                domain[count] = "L";
                count++;
            }
            if (channel[7] == 1) {
                domain[count] = "I";
            }
        }
    }

    private void MessageBox(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends a matrix to sb as tab-separated rows with at most four decimals, preceded by its
     * dimensions; array[0] is read, so the matrix needs at least one row.
     */
    public void print2D(String header, double[][] array) {
        DecimalFormat df = new DecimalFormat("#.####");
        sb.append(header + ": " + array.length + " X " + array[0].length).append("\t\n");
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[0].length; j++) {
                sb.append(df.format(array[i][j])).append("\t");
            }
            sb.append("\n");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; the application's shared state is then
        // invalidated, and a new screen is started.
        super.onBackPressed();

        // set target to garbage
        ((PhotoMetrix) getApplicationContext()).invalidate();

        // ctrl 1 reopens the sample page, 0 the calibration result, and any other value the
        // saved-results page.
        if (ctrl == 1) {
            //new sample
            Intent intent = new Intent(getApplicationContext(), MultiPlsSampPage.class);
            startActivity(intent);
        } else if (ctrl == 0) {
            //new calib
            Intent intent = new Intent(getApplicationContext(), MultiPlsCalibResult.class);
            startActivity(intent);
        } else {
            //old calib
            Intent intent = new Intent(getApplicationContext(), MultiPlsSavedPage.class);
            startActivity(intent);
        }
    }
}
