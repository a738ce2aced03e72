/*
 * Shows the predicted concentration of each enabled sample point of a scope against a stored
 * univariate calibration, using the length of the blank-corrected mean RGB vector. onCreate first
 * reads the enabled calibration points through the shared r, g and b histogram buffers and records
 * each point's distance from the first one in curva. populaLista then loads the stored line and
 * blank, turns each sample histogram into a concentration, and fills both the list and the
 * SharedPlotData parcel. The plot button and the list rows pass that parcel to one of two plot
 * screens, and two other buttons email the results or save a summary record.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataCalRes;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataSavUniv;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptSampRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UniVectorSampFinalPage extends AppCompatActivity {
    ListView lstView;
    TextView txtRoi1, txtRoi2, txtDtLoc, txtPts, txtCurve;
    String local,date,roi;
    String ctrl,idSamp, idRef;
    DataControl control;
    String[] name;
    /**
     * valR, valG, valB and resX are indexed by position among enabled samples, curva and conc by
     * position among enabled calibration points, and plotEq holds slope, intercept and R in its
     * first three slots.
     */
    double[] valR,valG,valB,curva,resX,conc,plotEq;
    HashMap<String, String> itemEq;
    ArrayList<HashMap<String, String>> listEq;
    /**
     * Per-level counts for 256 intensity levels, reused as scratch buffers: each calibration or
     * sample record overwrites them, and calcEquation and getColor read whichever record was
     * loaded last, so the load must come first.
     */
    int[] r = new int[256];
    int[] g = new int[256];
    int[] b = new int[256];
    String[] canal = {"RGB"};
    SharedPlotData plotData;
    /**
     * onCreate first sets these from the first enabled calibration point; populaLista then
     * replaces them with the blank stored in the calibration result before correcting the samples.
     */
    double blankR, blankG, blankB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_uni_vector_samp_final_page);

        idSamp = getIntent().getStringExtra("idSamp");
        idRef = getIntent().getStringExtra("idRef");
        ctrl = getIntent().getStringExtra("ctrl");

        txtRoi1 = (TextView) findViewById(R.id.txtRoi1);
        txtRoi2 = (TextView) findViewById(R.id.txtRoi2);
        txtDtLoc = (TextView) findViewById(R.id.txtDtLoc);
        txtPts = (TextView) findViewById(R.id.txtPts);
        txtCurve = (TextView) findViewById(R.id.txtCurve);
        lstView = (ListView) findViewById(R.id.lstView);

        plotData = new SharedPlotData();
        control = new DataControl(getApplicationContext());

        // The arrays are sized by the enabled points, the ones that advance cont.
        int count = control.getPointsCal(idRef);
        plotEq = new double[count + 3];
        curva = new double[count];
        conc = new double[count];
        plotData.setPts(String.valueOf(count));
        plotData.setIdRef(idRef);
        int cont = 0;
        // Order matters here: the first enabled point reaches calcEquation with pos 0 and becomes
        // the blank that every later point is measured from.
        for (DataCal cal : control.getAllCals(idRef)){
            if (cal.getEnable().equals("true")){
                r = Tool.ConvertStringToArray(cal.getR());
                g = Tool.ConvertStringToArray(cal.getG());
                b = Tool.ConvertStringToArray(cal.getB());
                conc[cont] = Double.parseDouble(cal.getConc());
                calcEquation(cont);
                cont++;
            }
        }

        DataScope scope = control.getScope(idSamp);
        date = scope.getDate();
        local = scope.getLocal();
        roi = scope.getSize();
        txtDtLoc.setText(date+" @ "+local);
        txtPts.setText(String.valueOf(count));
        txtRoi1.setText(roi);
        txtRoi2.setText(roi);
        // Must run after the calibration loop, because it hands curva to plotData and overwrites
        // the blank fields that loop set.
        populaLista();

        ImageButton btnMail = (ImageButton) findViewById(R.id.btnMail);
        btnMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The email needs both a network connection and a valid address saved under the
                // UserInfo preferences; otherwise a toast explains which of the two is missing.
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    SharedPreferences sharedPref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    String email = sharedPref.getString("email","");
                    if (Tool.isEmailValid(email)){
                        try {
                            String body = "Size: "+txtRoi1.getText().toString()+"x"+txtRoi2.getText().toString()+"\n";
                            body+="Local: "+local+"\n";
                            body+="Date: "+date+"\n\n";
                            body+="Prediction data \n";
                            // One line per list row: the sample's name and its "conc" text.
                            for (HashMap<String, String> map : listEq) {
                                body+=map.get("name")+" "+map.get("conc")+"\n";
                            }

                            // When the task finishes, a reply containing Ok counts as success and
                            // any other reply is shown as returned; an exception while building
                            // the message is shown as a toast with its message.
                            HttpAsyncTask hr = new HttpAsyncTask(text -> MessageBox(text), "Email sent to "+email);
                            hr.execute("https://results-mail.example/enviaInfo.php", email, "Univariate data info", body);

                        } catch (Exception e) {
                            MessageBox(e.getMessage());
                        }
                    } else MessageBox("Please go to Settings and inform email account!");
                }else MessageBox("Please check your network connection!");
            }
        });

        ImageButton btnSave = (ImageButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UniVectorSampFinalPage.this);
                builder.setTitle("Please enter a tip name");

                final EditText input = new EditText(UniVectorSampFinalPage.this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the record from the ids, date, place, size and point count shown
                        // on this page, plus the typed tip name; an empty tip is saved as is,
                        // because nothing checks it.
                        control = new DataControl(UniVectorSampFinalPage.this);
                        DataSavUniv data = new DataSavUniv();
                        data.setRefScope(idRef);
                        data.setRefSamp(idSamp);
                        data.setDate(date);
                        data.setLocal(local);
                        data.setSize(roi);
                        data.setPtos(txtPts.getText().toString());
                        data.setTip(input.getText().toString());
                        control.addSavUniv(data);
                        MessageBox("Success on saving data!");
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        ImageButton btnPlot = (ImageButton) findViewById(R.id.btnPlot);
        btnPlot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sharedPref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                boolean aux = sharedPref.getBoolean("chart",false);
                Intent it;

                // The first plot screen is used only below API 28 while the chart preference is
                // off, otherwise the second. Flag 2 with id "-1" marks a request for the whole
                // curve rather than one sample.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P )&&(!aux))
                {
                    it = new Intent(getApplicationContext(), UniVectorEquationPlot.class);
                    plotData.setFlag(2);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data",plotData);
                    it.putExtras(bundle);
                    it.putExtra("id","-1");
                    startActivity(it);
                }else {
                    it = new Intent(getApplicationContext(), UniVectorEquation2Plot.class);
                    plotData.setFlag(2);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data",plotData);
                    it.putExtras(bundle);
                    it.putExtra("id","-1");
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Reads the stored line (slope, intercept, R) and blank for idRef, converts every enabled
     * sample of idSamp into a blank-corrected mean per channel, and inverts the line through
     * compute. It builds one map per row, with keys id, name, conc and cor, for
     * SpecialAdptSampRes.
     */
    private void populaLista() {

        itemEq = new HashMap<>();
        listEq = new ArrayList<>();
        lstView.setAdapter(null);
        control = new DataControl(getApplicationContext());
        control.getAllCalRes(idRef);
        DataCalRes item = control.getCalRes(idRef);
        double slope = Double.parseDouble(item.getSlope());
        double inter = Double.parseDouble(item.getInter());
        double regr = Double.parseDouble(item.getRegr());
        blankR = Double.parseDouble(item.getBlankR());
        blankG = Double.parseDouble(item.getBlankG());
        blankB = Double.parseDouble(item.getBlankB());
        txtCurve.setText("Y = "+String.format("%.3f",slope)+" * X + "+String.format("%.3f",inter)+" @ R = "+String.format("%.3f",regr));
        control = new DataControl(getApplicationContext());
        List<DataSamp> listaAux = control.getAllSamp(idSamp);
        int count = control.getPointsSamp(idSamp);
        valR = new double[count];
        valG = new double[count];
        valB = new double[count];
        name = new String[count];
        resX = new double[count];
        int cont = 0;
        for (DataSamp aux : listaAux) {
            if (aux.getEnable().equals("true")){
                name[cont] = aux.getName();
                r = Tool.ConvertStringToArray(aux.getR());
                g = Tool.ConvertStringToArray(aux.getG());
                b = Tool.ConvertStringToArray(aux.getB());
                // Mean intensity of each channel histogram, minus the calibration blank
                int soma = Tool.SumIntArray(r);
                long soma2= 0;
                for (int i = 0; i < r.length; i++) {
                    soma2 += (long) r[i] * i;
                }
                // For example, r[10]=2 and r[20]=2 give soma 4 and soma2 60, so the mean level is
                // 15 before the blank is subtracted. An all-zero histogram gives 0/0, which is
                // NaN.
                valR[cont]=(double)soma2/(double)soma - blankR;
                soma = Tool.SumIntArray(g);
                soma2= 0;
                for (int i = 0; i < g.length; i++) {
                    soma2 += (long) g[i] * i;
                }
                valG[cont]=(double)soma2/(double)soma - blankG;
                soma = Tool.SumIntArray(b);
                soma2= 0;
                for (int i = 0; i < b.length; i++) {
                    soma2 += (long) b[i] * i;
                }
                valB[cont]=(double)soma2/(double)soma - blankB;

                itemEq = new HashMap<>();
                itemEq.put("id", String.valueOf(cont));
                itemEq.put("name", name[cont]);
                // compute also writes resX[cont] and the first three plotEq slots, and getColor
                // reads the r, g, b buffers just loaded, so both must run inside this loop before
                // plotData is filled below.
                itemEq.put("conc", compute(cont,slope,inter,regr));
                itemEq.put("cor", getColor());
                listEq.add(itemEq);
                cont++;
            }
        }
        // plotData shares these array references, so any later change to them also shows in the
        // parcel until it is written into an Intent.
        plotData.setCurvaVect(curva);
        plotData.setListEqVect(plotEq);
        plotData.setRes(resX);
        plotData.setName(name);

        SpecialAdptSampRes adapter = new SpecialAdptSampRes(
                UniVectorSampFinalPage.this, listEq,
                R.layout.list_item_samp_res, new String[]{"id", "name", "conc", "cor"},
                new int[]{R.id.id, R.id.name, R.id.conc, R.id.cor});
        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The id column carries the row's sample index as text; the plot screen gets it
                // with flag 1 in place of the whole-curve "-1".
                TextView col = (TextView) view.findViewById(R.id.id);
                Intent it;
                plotData.setFlag(1);
                SharedPreferences sharedPref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                boolean aux = sharedPref.getBoolean("chart",false);

                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P)&&(!aux))
                {
                    it = new Intent(getApplicationContext(), UniVectorEquationPlot.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data",plotData);
                    it.putExtras(bundle);
                    it.putExtra("id",String.valueOf(col.getText()));
                    startActivity(it);
                } else {
                    it = new Intent(getApplicationContext(), UniVectorEquation2Plot.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data",plotData);
                    it.putExtras(bundle);
                    it.putExtra("id",String.valueOf(col.getText()));
                    startActivity(it);
                }
            }
        });
    }

    // Hex colour built from the most frequent intensity of each channel
    private String getColor() {
        // Each index of the highest count is a level from 0 to 255, so it fits in two hex digits;
        // for example, maxima at 255, 128 and 0 give "#ff8000".
        int red = Tool.GetIndexOfMax(r);
        int green = Tool.GetIndexOfMax(g);
        int blue = Tool.GetIndexOfMax(b);
        return String.format("#%02x%02x%02x",red,green,blue);
    }

    // Inverts the calibration line using the vector norm of the blank-corrected RGB means
    private String compute(int pos, double slope, double inter, double regr) {
        String out = "";
        double res=0.0;

        // For example, means of 3, 4 and 0 give a norm of 5; with slope 2 and intercept 1 this is
        // (5 - 1) / 2 = 2, shown as "Concentration = 2.000". A zero slope makes the result
        // infinite or NaN.
        res = (Math.sqrt((valR[pos]*valR[pos])+(valG[pos]*valG[pos])+(valB[pos]*valB[pos])) - inter)/slope;
        plotEq[0]=slope;
        plotEq[1]=inter;
        plotEq[2]=regr;
        resX[pos]=res;
        out = "Concentration = "+ String.format("%.3f",res);
        return out;
    }

    /**
     * Sorts the list in place by the "regr" value, in descending String order, so "0.9" comes
     * before "0.85"; every map must have a "regr" entry for the comparison to work.
     */
    private void sortDesc(ArrayList<HashMap<String, String>> aulAux) {

        Collections.sort(aulAux, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {

                String r1 = o1.get("regr");
                return o2.get("regr").compareTo(r1);
            }
        });
    }

    // The first enabled calibration point is the blank; the others store their distance from it
    private void calcEquation(int pos) {
        int soma = Tool.SumIntArray(r);
        long aux = 0;
        for (int i = 0; i < r.length; i++) {
            aux += (long) (r[i])*i;
        }
        // Mean intensity level of the red histogram, which is the sum of level times count divided
        // by the total count, as in populaLista but without subtracting a blank.
        double AR = (double) aux/(double) soma;

        soma = Tool.SumIntArray(g);
        aux = 0;
        for (int i = 0; i < g.length; i++) {
            aux += (long) (g[i])*i;
        }
        double AG = (double) aux/(double) soma;

        soma = Tool.SumIntArray(b);
        aux = 0;
        for (int i = 0; i < b.length; i++) {
            aux += (long) (b[i])*i;
        }
        double AB = (double) aux/(double) soma;
        if (pos == 0) {
            blankR = AR;
            blankG = AG;
            blankB = AB;
            curva[pos]=0.0;
        }
        else {
            // For example, a blank of (10, 20, 30) and means of (13, 24, 30) give 9 + 16 + 0 = 25,
            // so curva[pos] becomes 5.
            double dist = (AR - blankR)*(AR - blankR) + (AG - blankG)*(AG - blankG) + (AB - blankB)*(AB - blankB);
            curva[pos]=Math.sqrt(dist);
        }
    }

    @Override
    public void onBackPressed() {

        Intent it;
        // A ctrl of 0 returns to the calibration page, and any other number returns to the saved
        // page, and this page is finished. A null or non-numeric ctrl makes parseInt throw.
        if (Integer.parseInt(ctrl)==0){
            it = new Intent(getApplicationContext(), UniVectorSampCalibPage.class);
        }else{
            it = new Intent(getApplicationContext(), UniVectorSavedPage.class);
        }
        startActivity(it);
        finish();
    }

    private void MessageBox(String message) {
        // Uses the application context and a short duration, so the same helper works from inside
        // the button and dialog listeners.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
