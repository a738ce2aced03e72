/*
 * Shows the outcome of a vector-based univariate calibration for one reference id. It loads the
 * enabled calibration points and turns each point's R, G and B histograms into a peak color for
 * display. It also turns each point's histograms into a mean color, and then into a distance from
 * the first point, which is the blank. It fits a straight line of that distance against
 * concentration, saves the fit to the database and shows it in one of two switchable lists.
 * Tapping the equation opens a plot page with the shared plot data, and the mail button sends a
 * text summary.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataCalRes;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptCal;
import com.bravavik.photometrixpro.univariate.SpecialAdptEq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UniVectorCalibFinalPage extends AppCompatActivity {

    TextView txtRoi1, txtRoi2, txtDtLoc, txtPts, txtLista;
    String roi, local, pts, idRef, date, name;
    /**
     * Histograms of the point being processed: getColor replaces these arrays with parsed ones and
     * calcEquation reads them right after, so the arrays allocated here are overwritten before any
     * read in this flow.
     */
    int [] r = new int[256];
    int [] g = new int[256];
    int [] b = new int[256];
    ArrayList<HashMap<String, String>> listCal;
    ArrayList<HashMap<String, String>> listEq;
    HashMap<String, String> itemCal, itemEq;
    ListView lstViewCal, lstViewEq;
    /**
     * Parallel arrays indexed by the position of each enabled point: its concentration and its
     * color distance from the blank, with index 0 being the blank itself.
     */
    double [] conc, curva;
    /**
     * Fit result in the order slope, intercept, r; compute fills it and plotData passes it to the
     * plot pages.
     */
    double [] plotEq;
    SharedPlotData plotData;
    /**
     * Mean R, G and B of the first enabled point, set by calcEquation(0) and used as the origin
     * for every later distance.
     */
    double blankR, blankG, blankB;
    double regr;
    /**
     * A single channel; its length is also the number of stored results per idRef that compute
     * expects before it edits instead of adding.
     */
    String [] canal = {"RGB"};
    DataControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_calib_final_page);

        plotData = new SharedPlotData();

        roi = getIntent().getStringExtra("size");
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        idRef = getIntent().getStringExtra("idRef");
        control = new DataControl(getApplicationContext());
        pts = String.valueOf(control.getPointsCal(idRef));
        // Both arrays are sized by the stored point count, so populaLista can fill at most that
        // many enabled points.
        conc = new double[Integer.parseInt(pts)];
        curva = new double[Integer.parseInt(pts)];
        plotEq  = new double[3];

        plotData.setPts(pts);
        plotData.setIdRef(idRef);
        plotData.setFlag(0);

        txtRoi1 = (TextView) findViewById(R.id.txtRoi1);
        txtRoi2 = (TextView) findViewById(R.id.txtRoi2);
        txtDtLoc = (TextView) findViewById(R.id.txtDtLoc);
        txtPts = (TextView) findViewById(R.id.txtPts);
        txtLista = (TextView) findViewById(R.id.txtLista);
        lstViewEq = (ListView) findViewById(R.id.lstViewEq);
        lstViewCal = (ListView) findViewById(R.id.lstViewCal);

        txtRoi1.setText(roi);
        txtRoi2.setText(roi);

        txtDtLoc.setText(date + " @ " + local);
        txtPts.setText(pts);

        // Needs idRef, the sized arrays and the list views set up above, so it must stay after
        // them.
        populaLista();

        Button btnCal = findViewById(R.id.btnCal);
        btnCal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                txtLista.setText("Calibration info");
                lstViewEq.setVisibility(View.GONE);
                lstViewCal.setVisibility(View.VISIBLE);
            }
        });

        Button btnEq = (Button) findViewById(R.id.btnEq);
        btnEq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                txtLista.setText("Linear equations - tap to plot");
                lstViewCal.setVisibility(View.GONE);
                lstViewEq.setVisibility(View.VISIBLE);
            }
        });

        Button btnMail = (Button) findViewById(R.id.btnMail);
        btnMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String msg;
                String[] email1 = new String[1];
                String url = "https://mail-relay.example/enviaInfo.php";

                // The network is checked first, then the email saved in Settings; each failure
                // ends in a toast and nothing is sent.
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    SharedPreferences preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String strCaption = "Univariate data info";
                    email1[0] = preferences.getString("email", "");
                    if (Tool.isEmailValid(email1[0])) {
                        try {
                            msg = "# Samples: " + pts + "\n";
                            msg = msg + "Size: " + txtRoi1.getText().toString() + "x" + txtRoi2.getText().toString() + "\n";
                            msg = msg + "Local: " + local + "\n";
                            msg = msg + "Date: " + date + "\n\n";

                            msg = msg + "Calibration data " + "\n";
                            // One line per equation row, for example "Channel RGB y = 0.500*x -
                            // 1.200 @ r = 0.990".
                            for (HashMap hash : listEq) {
                                String canal = (String) hash.get("canal");
                                String eq = (String) hash.get("equation");
                                msg = msg + canal + " " + eq + "\n";
                            }

                            // The endpoint, recipient address, caption and body go to execute in
                            // that order, and any exception raised while building or starting the
                            // task is shown as a toast.
                            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email1[0]);
                            task.execute(url, email1[0], strCaption, msg);
                        }
                        catch (Exception e) {
                            MessageBox(e.getMessage());
                        }
                    }
                    else
                        MessageBox("Please go to Settings and inform email account!");
                }
                else
                    MessageBox("Please check your network connection!");
            }
        });

    }

    private void populaLista(){
        String res;

        // Adapters are detached and the lists rebuilt from the database each call, so a repeated
        // call does not append to old rows.
        lstViewCal.setAdapter(null);
        listCal = new ArrayList<>();
        control = new DataControl(getApplicationContext());
        List<DataCal> cals = control.getAllCals(idRef);
        control.close();

        int i = 0;
        for (DataCal cal : cals){
            // Disabled points are skipped and do not advance i, so conc and curva stay packed with
            // no gaps between enabled points.
            if (cal.getEnable().equals("true")){
                itemCal = new HashMap<>();
                itemCal.put("index", cal.getIndex());
                res = getConc(cal.getConc(), i);
                itemCal.put("conc", res);
                // getColor has to run before calcEquation, because it loads this point's
                // histograms into r, g and b, which calcEquation then averages.
                res = getColor(cal.getR(), cal.getG(), cal.getB());
                itemCal.put("cor", res);
                listCal.add(itemCal);
                calcEquation(i);
                i++;
            }
        }

        lstViewEq.setAdapter(null);
        listEq = new ArrayList<>();
        itemEq = new HashMap<>();
        itemEq.put("id", "0");
        itemEq.put("canal", "Channel " + canal[0]);
        // compute reads every conc and curva slot filled by the loop above, writes plotEq, saves
        // the fit and sets regr, which the next line reads.
        res = compute();
        itemEq.put("equation", res);
        res = String.valueOf(regr);
        itemEq.put("regr", res);
        listEq.add(itemEq);

        // The arrays are handed over after compute, so the plot pages receive the finished curve
        // and fit.
        plotData.setCurvaVect(curva);
        plotData.setListEqVect(plotEq);

        SpecialAdptEq adptEq = new SpecialAdptEq(this, listEq, R.layout.list_item_calib_eq,
                new String[]{"id", "canal", "equation", "regr"},
                new int[]{R.id.id, R.id.canal, R.id.equation, R.id.regr});
        lstViewEq.setAdapter(adptEq);

        SpecialAdptCal adptCal = new SpecialAdptCal(this, listCal, R.layout.list_item_calib_cal,
                new String[]{"index", "conc", "cor"}, new int[]{R.id.index, R.id.conc, R.id.cor});
        lstViewCal.setAdapter(adptCal);

        lstViewEq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Intent intent;
                TextView textView = (TextView) view.findViewById(R.id.id);

                SharedPreferences preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
                boolean fullGraph = preferences.getBoolean("chart", false);
                // The first plot page is used only below Android P with the full-chart setting
                // off; every other case opens UniVectorEquation2Plot, and both get the same parcel
                // and row id.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !fullGraph) {
                    intent = new Intent(getApplicationContext(), UniVectorEquationPlot.class);
                    Bundle briefcase = new Bundle();
                    briefcase.putParcelable("data", plotData);
                    intent.putExtras(briefcase);
                    intent.putExtra("id", String.valueOf(textView.getText()));
                    startActivity(intent);
                }
                else {
                    intent = new Intent(getApplicationContext(), UniVectorEquation2Plot.class);
                    Bundle briefcase = new Bundle();
                    briefcase.putParcelable("data", plotData);
                    intent.putExtras(briefcase);
                    intent.putExtra("id", String.valueOf(textView.getText()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Compares regr values as text with the arguments swapped, giving descending order; a row
     * without a regr key yields null and makes the comparison throw.
     */
    private void sortDesc(ArrayList<HashMap<String,String>> customerHashList) {
        Collections.sort(customerHashList, new Comparator<HashMap<String,String>>() {
            @Override
            public int compare(HashMap<String,String> to1, HashMap<String,String> to2) {
                String name1 = to1.get("regr");
                String name2 = to2.get("regr");
                return name2.compareTo(name1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This starts the calibration page again and finishes this activity.
        startActivity(new Intent(getApplicationContext(), UniVectorCalibPage.class));
        finish();
    }

    private String getConc(String s, int index){
        double res;
        // A non-numeric value throws NumberFormatException out of populaLista; the returned text
        // is the parsed double, so "2" is shown as "2.0".
        res = Double.parseDouble(s);
        conc[index] = res;
        return String.valueOf(res);
    }

    private String getColor(String sR, String sG, String sB){
        String sColor;
        int scr, scg, scb;
        r = Tool.ConvertStringToArray(sR);
        g = Tool.ConvertStringToArray(sG);
        b = Tool.ConvertStringToArray(sB);
        scr = Tool.GetIndexOfMax(r);
        scg = Tool.GetIndexOfMax(g);
        scb = Tool.GetIndexOfMax(b);
        // Each channel's most frequent bin becomes two hex digits, for example peaks 255, 128 and
        // 0 give "#ff8000".
        sColor = String.format("#%02x%02x%02x", scr, scg, scb);
        return sColor;
    }

    private void calcEquation(int ind){
        // Mean bin index per channel: counts of 2 at bin 10 and 2 at bin 20 give countM 60 over
        // sum 4, a mean of 15. An all-zero histogram gives 0.0/0.0, which is NaN.
        double sum = Tool.SumIntArray(r);
        long countM = 0;
        for (int i=0; i<r.length; i++) {
            // This is long arithmetic, so large counts times bins up to 255 cannot overflow
            // countM before the division.
            long multi = (long) r[i] * i;
            countM += multi;
        }
        Double scr = (double) countM / sum;

        sum = Tool.SumIntArray(g);
        countM = 0;
        for (int i=0; i<g.length; i++) {
            long multi = (long) g[i] * i;
            countM += multi;
        }
        Double scg = (double) countM / sum;

        sum = Tool.SumIntArray(b);
        countM = 0;
        for (int i=0; i<b.length; i++) {
            long multi = (long) b[i] * i;
            countM += multi;
        }
        Double scb = (double) countM / sum;

        // Every later point needs the blank means, so the blank must be the first enabled point.
        // Later points get the Euclidean RGB distance from it; for example, means of 110, 90 and
        // 60 against a blank of 100, 90 and 60 give 10.
        if (ind == 0){ // id = 0 which is the blank level
            blankR = scr;
            blankG = scg;
            blankB = scb;
            curva[ind] = 0;
        }
        else
            curva[ind] = Math.sqrt(Math.pow((scr-blankR),2)+Math.pow((scg-blankG),2)+Math.pow((scb-blankB),2));
    }

    private String compute(){
        int line = Integer.parseInt(pts);
        double sumC = 0.0, sumS = 0.0;
        double sumCS = 0.0;
        double sumC2 = 0.0;
        double sumS2 = 0.0;
        String sRegr, sSlope, sInter;

        // Starting at 1 leaves the blank out of the sums, since its curva is always 0.
        for (int i=1; i<line; i++){
            sumC += conc[i];
            sumS += curva[i];
            sumCS += conc[i] * curva[i];
            sumC2 += conc[i] * conc[i];
            sumS2 += curva[i] * curva[i];
        }
        // Least-squares slope and intercept, and Pearson r below, with line as the point count; if
        // every concentration is equal the shared denominator is 0 and the results become infinite
        // or NaN.
        double slope = (line * sumCS - (sumC * sumS)) / ((line * sumC2) - (sumC * sumC));
        double inter = (sumC2 * sumS - (sumC * sumCS)) / ((line * sumC2) - (sumC * sumC));
        // The absolute values keep the square root from getting a slightly negative argument
        // caused by rounding.
        double Regre = (line * sumCS - sumC * sumS) / Math.sqrt(Math.abs((line * sumC2) - (sumC * sumC)) * Math.abs((line * sumS2) - (sumS * sumS)));
        plotEq[0] = slope;
        plotEq[1] = inter;
        plotEq[2] = Regre;

        control = new DataControl(getApplicationContext());
        // With one channel, the first save for an idRef adds a result row and every later save
        // edits it, so recomputing replaces the stored fit.
        if (control.getCountCalRes(idRef) < canal.length){
            DataCalRes dataCalRes = new DataCalRes();
            dataCalRes.setRefSc(idRef);
            dataCalRes.setChan(canal[0]);
            dataCalRes.setSlope(String.valueOf(slope));
            dataCalRes.setInter(String.valueOf(inter));
            dataCalRes.setRegr(String.valueOf(Regre));
            dataCalRes.setBlankR(String.valueOf(blankR));
            dataCalRes.setBlankG(String.valueOf(blankG));
            dataCalRes.setBlankB(String.valueOf(blankB));
            control.addCalRes(dataCalRes);
        }
        else {
            DataCalRes dataCalRes = new DataCalRes();
            dataCalRes.setRefSc(idRef);
            dataCalRes.setChan(canal[0]);
            dataCalRes.setSlope(String.valueOf(slope));
            dataCalRes.setInter(String.valueOf(inter));
            dataCalRes.setRegr(String.valueOf(Regre));
            dataCalRes.setBlankR(String.valueOf(blankR));
            dataCalRes.setBlankG(String.valueOf(blankG));
            dataCalRes.setBlankB(String.valueOf(blankB));
            control.editCalRes(dataCalRes);
        }
        control.close();

        // The list shows the size of r, while the equation text keeps its sign.
        regr = Math.abs(Regre);
        String res;
        sSlope = "y = " + String.format("%.3f",slope);
        sSlope = sSlope + "*x";
        // String.format uses the device locale for the decimal mark; an intercept of exactly 0 is
        // written as " - 0.000". With slope 0.5, intercept -1.2 and r 0.99 the text is "y =
        // 0.500*x - 1.200 @ r = 0.990".
        if (inter > 0)
            sInter = " + " + String.format("%.3f", Math.abs(inter));
        else
            sInter = " - " + String.format("%.3f", Math.abs(inter));
        sRegr =  " @ r = " + String.format("%.3f",Regre);
        res = sSlope + sInter + sRegr;

        return res;
    }


    /**
     * Short toast used for every status and error message on this page, including the result text
     * returned by the mail task.
     */
    private void MessageBox(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
