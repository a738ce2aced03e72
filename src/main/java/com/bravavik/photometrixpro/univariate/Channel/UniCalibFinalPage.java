package com.bravavik.photometrixpro.univariate.Channel;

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
import com.bravavik.photometrixpro.tools.ProcessingColor;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptCal;
import com.bravavik.photometrixpro.univariate.SpecialAdptEq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UniCalibFinalPage extends AppCompatActivity {
    HashMap<String, String> itemCal, itemEq;
    ArrayList<HashMap<String, String>> listCal, listEq;
    SharedPlotData plotData;
    ListView lstViewEq, lstViewCal;
    DataControl control;
    TextView txtRoi1, txtRoi2, txtDtLoc, txtPts, txtLista;
    String idRef, roi, local, date, name, pts;
    double[] conc;
    double[] regr;
    double[][] curva;
    double[][] plotEq;
    int[] r = new int[256];
    int[] g = new int[256];
    int[] b = new int[256];
    String[] canal = {"R","G","B","H","S","V","L","I"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_calib_final_page);
        plotData = new SharedPlotData();
        //pega a config do intent anterior
        roi = getIntent().getStringExtra("size");
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        idRef = getIntent().getStringExtra("idRef");
        //captura número de pontos da curva de calibração
        control = new DataControl(getApplicationContext());
        // The number of calibration points sizes conc and every row of curva, and is kept as text
        // for display and for plotData.
        pts = String.valueOf(control.getPointsCal(idRef));
        control.close();
        conc = new double[Integer.parseInt(pts)];
        regr = new double[canal.length];
        curva = new double[canal.length][Integer.parseInt(pts)];
        // Three rows of slope, intercept and r, with one column for each of the eight channels.
        plotEq = new double[3][canal.length];
        plotData.setPts(pts);
        plotData.setIdRef(idRef);
        plotData.setFlag(0);
        //fetch views
        txtRoi1 = (TextView) findViewById(R.id.txtRoi1);
        txtRoi2 = (TextView) findViewById(R.id.txtRoi2);
        txtDtLoc = (TextView) findViewById(R.id.txtDtLoc);
        txtPts = (TextView) findViewById(R.id.txtPts);
        txtLista = (TextView) findViewById(R.id.txtLista);
        lstViewEq = (ListView) findViewById(R.id.lstViewEq);
        lstViewCal = (ListView) findViewById(R.id.lstViewCal);
        //popula views
        txtRoi1.setText(roi);
        txtRoi2.setText(roi);
        txtDtLoc.setText(date+" @ "+local);
        txtPts.setText(pts);
        populaLista();
        //define botão dos dados de calibração
        Button btnCal = (Button) findViewById(R.id.btnCal);
        btnCal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                txtLista.setText("Calibration info");
                lstViewEq.setVisibility(View.GONE);
                lstViewCal.setVisibility(View.VISIBLE);
            }
        });
        //define botão das equações
        Button btnEq = (Button) findViewById(R.id.btnEq);
        btnEq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                txtLista.setText("Linear equations - tap to plot");
                lstViewCal.setVisibility(View.GONE);
                lstViewEq.setVisibility(View.VISIBLE);
            }
        });
        //define botão do email
        Button btnMail = (Button) findViewById(R.id.btnMail);
        btnMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //verifica conexão com a rede
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    //recupera email cadastrado
                    SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String strEmail = sharedPreferences.getString("email", "");
                    if (Tool.isEmailValid(strEmail)) {
                        try {
                            String msg = "# Samples: " + pts + "\n";
                            msg = msg + "Size: " + txtRoi1.getText().toString() + "x" + txtRoi2.getText().toString() + "\n";
                            msg = msg + "Local: " + local + "\n";
                            msg = msg + "Date: " + date + "\n\n";
                            msg = msg + "Calibration data \n";
                            // The body lists the equations in the sorted order shown on screen.
                            for (HashMap<String, String> aListEq : listEq) {
                                msg = msg + aListEq.get("canal") + " " + aListEq.get("equation") + "\n";
                            }
                            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + strEmail);
                            task.execute("https://app-server.example/enviaInfo.php", strEmail, "Univariate data info", msg);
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
        });
    }

    private void populaLista() {
        lstViewCal.setAdapter(null);
        listCal = new ArrayList<HashMap<String, String>>();
        //captura lista de calibração do banco de dados
        control = new DataControl(getApplicationContext());
        List<DataCal> list = control.getAllCals(idRef);
        control.close();
        // The counter i advances only for enabled rows, so conc and curva are filled densely from
        // index 0. Both arrays were sized from getPointsCal, so the number of enabled rows has to
        // fit that count.
        int i = 0;
        /*********  Recupera dados do banco de dados ***********/
        for (DataCal calibration : list) {
           if(calibration.getEnable().equals("true")) {
               itemCal = new HashMap<String, String>();
               itemCal.put("index", calibration.getIndex());
               itemCal.put("conc", getConc(calibration.getConc(), i));
               itemCal.put("cor", getColor(calibration.getR(), calibration.getG(), calibration.getB()));
               // adiciona os novos dados a lista a ser mostrada
               listCal.add(itemCal);
               // Must run right after getColor, because calcEquation reads the r, g and b
               // histogram fields that getColor has just filled for this same calibration.
               calcEquation(i);
               i++;
           }
        }

        /*********  Popula lista com as equações ***********/
        lstViewEq.setAdapter(null);
        listEq = new ArrayList<HashMap<String, String>>();
        //computa equações para plotagem
        for (int i1 = 0; i1 < canal.length; i1++) {
            itemEq = new HashMap<String, String>();
            itemEq.put("id", String.valueOf(i1));
            itemEq.put("canal", "Channel " + canal[i1]);
            itemEq.put("equation", compute(i1));
            itemEq.put("regr", String.valueOf(regr[i1]));
            // adiciona a lista os dados
            listEq.add(itemEq);
        }
        sortDesc(listEq);
        plotData.setCurva(curva);
        plotData.setListEq(plotEq);
        /*********  Cria o adaptador ***********/
        SpecialAdptEq adptEq = new SpecialAdptEq(this, listEq, R.layout.list_item_calib_eq, new String[]{"id", "canal", "equation", "regr"}, new int[]{R.id.id, R.id.canal, R.id.equation, R.id.regr});
        //mostra a lista - associa entre o listadapter e a listview
        lstViewEq.setAdapter(adptEq);
        SpecialAdptCal adpCal = new SpecialAdptCal(this, listCal, R.layout.list_item_calib_cal, new String[]{"index", "conc", "cor"}, new int[]{R.id.index, R.id.conc, R.id.cor});
        lstViewCal.setAdapter(adpCal);
        /*********  Seta OnItemClickListener na lista ***********/
        lstViewEq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //incializa as variáveis
                TextView txtId = (TextView) view.findViewById(R.id.id);

                //recupera shared preference
                SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
                boolean flagLib= pref.getBoolean("chart",false);
                // The second chart screen is used on API 28 and above, or whenever the "chart"
                // preference is set.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || flagLib) {
                    Intent intent = new Intent(getApplicationContext(), UniEquation2Plot.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", plotData);
                    intent.putExtras(bundle);
                    intent.putExtra("id", String.valueOf(txtId.getText()));
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(getApplicationContext(), UniEquationPlot.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", plotData);
                    intent.putExtras(bundle);
                    intent.putExtra("id", String.valueOf(txtId.getText()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Orders the equations by their stored absolute correlation as a number, largest first, so the
     * best-fitting channel is listed on top; a NaN correlation (a channel that does not vary)
     * counts as none and goes last. Each entry keeps its channel index under "id", so
     * positions after sorting no longer match indexes in canal, curva or plotEq.
     */
    private void sortDesc(ArrayList<HashMap<String, String>> lista) {
        //metodo para ordenar as equações por regressão, em ordem decrescente
        Collections.sort(lista, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                double r1 = Double.parseDouble(o1.get("regr")), r2 = Double.parseDouble(o2.get("regr"));
                return Double.compare(Double.isNaN(r2) ? -1 : r2, Double.isNaN(r1) ? -1 : r1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent1 = new Intent(getApplicationContext(), UniCalibPage.class);
        startActivity(intent1);
        finish();
    }

    /**
     * Stores the parsed concentration at the dense index i and returns it in Double text form, so
     * "5" is shown as "5.0".
     */
    private String getConc(String valor, int i) {
        conc[i] = Double.parseDouble(valor);
        return String.valueOf(conc[i]);
    }

    /**
     * Builds a swatch colour from the most frequent bin of each histogram. For example, peaks at
     * 255, 128 and 0 give "#ff8000". It also leaves the parsed histograms in r, g and b for
     * calcEquation.
     */
    private String getColor(String r0, String g0, String b0) {
        //converte leituras RGB
        r = Tool.ConvertStringToArray(r0);
        g = Tool.ConvertStringToArray(g0);
        b = Tool.ConvertStringToArray(b0);
        int colorR = Tool.GetIndexOfMax(r);
        int colorG = Tool.GetIndexOfMax(g);
        int colorB = Tool.GetIndexOfMax(b);
        return String.format("#%02x%02x%02x", colorR, colorG, colorB);
    }

    /**
     * Turns the three histograms of one calibration point into eight channel values in column idx
     * of curva. Rows 0 to 2 hold R, G and B, and rows 3 to 7 hold H, S, V, L and I, in the same
     * order as canal.
     */
    private void calcEquation(int idx) {
        //***** R *****//
        //soma o array de canais
        int sumR = Tool.SumIntArray(r);
        int mean = 0;
        //calcula o valor médio ponderado (canais x pixels)
        for (int j = 0; j < r.length; j++) {
            mean += j * r[j];
        }
        //divide os canais pelo número de pixels dessa forma o maior canal terá o menor valor médio e vice versa
        curva[0][idx] = 255-((double) mean/sumR);

        //***** G *****//
        //soma o array de canais
        int sumG = Tool.SumIntArray(g);
        mean = 0;
        //calcula o valor médio ponderado (canais x pixels)
        for (int j = 0; j < g.length; j++) {
            mean += j * g[j];
        }
        //divide os canais pelo número de pixels, dessa forma o maior canal terá o menor valor médio e vice versa
        curva[1][idx] = 255-((double) mean/sumG);

        //***** B *****//
        //soma o array de canais
        int sumB = Tool.SumIntArray(b);
        mean = 0;
        //calcula o valor médio ponderado (canais x pixels)
        for (int j = 0; j < b.length; j++) {
            mean += j * b[j];
        }
        //divide os canais pelo número de pixels, dessa forma o maior canal terá o menor valor médio e vice versa
        curva[2][idx] = 255-((double) mean/sumB);

        //converte curva de RGB para HSVIL
        ProcessingColor rgbhsvil = ProcessingColor.FromRgb(curva[0][idx],curva[1][idx],curva[2][idx]);
        curva[3][idx] = rgbhsvil.H;
        curva[4][idx] = rgbhsvil.S;
        curva[5][idx] = rgbhsvil.V;
        curva[6][idx] = rgbhsvil.L;
        curva[7][idx] = rgbhsvil.I;
    }

    /**
     * Fits y = a*x + b by least squares, with concentration on x and the channel value on y, over
     * the first pts points. It fills plotEq, saves the result and returns the text shown in the
     * list.
     */
    private String compute(int chan) {
        //define variáveis
        double r, a, b, sumX, sumY, sumXY, sumXX, sumYY;
        int npts;
        sumX = 0;
        sumY = 0;
        sumXY = 0;
        sumXX = 0;
        sumYY = 0;
        npts = Integer.parseInt(pts);
        for (int i = 0; i < npts; i++) {
            sumX += conc[i];
            sumY += curva[chan][i];
            sumXY += conc[i] * curva[chan][i];
            sumXX += conc[i] * conc[i];
            sumYY += curva[chan][i] * curva[chan][i];
        }
        //calcula a regressão linear
        a = (npts * sumXY - sumX * sumY) / (npts * sumXX - sumX * sumX);
        // calcula o valor do b
        b = (sumXX * sumY - sumX * sumXY) / (npts * sumXX - sumX * sumX);
        //calcula a correlação
        r = (npts * sumXY - sumX * sumY) / (Math.sqrt(Math.abs(npts * sumXX - sumX * sumX) * Math.abs(npts * sumYY - sumY * sumY)));
        // plotEq keeps the slope in row 0, the intercept in row 1 and r in row 2, with one column
        // per channel. The plot screens receive it through plotData.
        plotEq[0][chan] = a;
        plotEq[1][chan] = b;
        plotEq[2][chan] = r;
        //adiciona no banco
        control = new DataControl(getApplicationContext());
        //testa se já tem esses dados no banco
        if(control.getCountCalRes(idRef)<canal.length){
            //se não tem então inclui
            DataCalRes refRes = new DataCalRes();
            refRes.setRefSc(idRef);
            refRes.setChan(canal[chan]);
            refRes.setSlope(String.valueOf(a));
            refRes.setInter(String.valueOf(b));
            refRes.setRegr(String.valueOf(r));
            control.addCalRes(refRes);
        } else {
            //edita no banco
            DataCalRes refRes = new DataCalRes();
            refRes.setRefSc(idRef);
            refRes.setChan(canal[chan]);
            refRes.setSlope(String.valueOf(a));
            refRes.setInter(String.valueOf(b));
            refRes.setRegr(String.valueOf(r));
            control.editCalRes(refRes);
        }
        control.close();
        // The absolute value is stored so that strong negative correlations rank as high as
        // positive ones when sorting.
        regr[chan] = Math.abs(r);
        String sign = " - ";
        // An intercept of exactly zero takes the minus branch and shows as " - 0.000". The
        // magnitude is printed separately, so the sign never appears twice.
        if (b > 0) {
            sign = " + ";
        }
        return "y = " + String.format("%.3f", a) + "*x" + sign + String.format("%.3f", Math.abs(b)) + " @ r = " + String.format("%.3f", r);
    }

    private void MessageBox(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
}
