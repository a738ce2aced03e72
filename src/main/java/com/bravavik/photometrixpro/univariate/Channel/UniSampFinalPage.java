/*
 * Shows a univariate prediction for one sample set against one calibration. Each enabled
 * calibration point and each enabled sample has its R, G and B histograms reduced to an inverted
 * mean intensity, which is then converted to H, S, V, L and I. onCreate builds the calibration
 * curve first; populaLista then measures the samples and applies each channel's stored line,
 * because compute reads the values geraDados leaves behind. The histogram fields r, g and b are
 * shared scratch state, overwritten before each calcEquation, geraDados or getColor call. Results
 * can be emailed, saved under a tip name, or plotted per channel.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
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
import com.bravavik.photometrixpro.tools.ProcessingColor;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.CustomListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSampFinalPage extends AppCompatActivity {

    ExpandableListView expListView;

    /**
     * One map per calibration channel with keys id (the original channel index), canal, equation
     * and regr; the list is later sorted by regr.
     */
    HashMap<String, String> itemChannel;
    ArrayList<HashMap<String, String>> listChannel;

    /**
     * One map per enabled sample with keys id, name, conc (a "Sample #n" label) and cor (a hex
     * colour).
     */
    HashMap<String, String> itemSampl;
    ArrayList<HashMap<String, String>> listSampl;

    SharedPlotData plotData;
    TextView txtRoi1, txtRoi2, txtDtLoc, txtPts, txtLista;
    String idSamp, idRef, ctrl, date, local, roi;
    /**
     * curva is indexed [channel][calibration point], resX is [channel][sample] predicted
     * concentrations, and plotEq rows 0, 1 and 2 hold slope, intercept and r for each channel.
     */
    double[][] plotEq, curva, resX;
    double[]valR, valG, valB, regr,conc;
    /**
     * 256-bin histograms, replaced for every calibration or sample record before the helpers that
     * read these fields run.
     */
    int[] r=new int[256], g=new int[256], b=new int[256];
    /**
     * The position in canal fixes the channel index 0 to 7 used by curva, plotEq, regr, resX and
     * the switch in compute.
     */
    String[] id, name, canal={"R","G","B","H","S","V","L","I"};
    ProcessingColor[] c;
    DataControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_samp_final_page);

        Intent it = getIntent();
        idSamp = it.getStringExtra("idSamp");
        idRef = it.getStringExtra("idRef");
        ctrl = it.getStringExtra("ctrl");

        txtRoi1 = (TextView) findViewById(R.id.txtRoi1);
        txtRoi2 = (TextView) findViewById(R.id.txtRoi2);
        txtDtLoc= (TextView)findViewById(R.id.txtDtLoc);
        txtPts= (TextView)findViewById(R.id.txtPts);
        txtLista= (TextView)findViewById(R.id.txtLista);
        expListView= (ExpandableListView)findViewById(R.id.lvExp);

        plotData=new SharedPlotData();

        control=new DataControl(getApplicationContext());

        // All per-point arrays are sized by pts, so the number of enabled calibrations must not
        // exceed it or curva and conc overflow.
        int pts=control.getPointsCal(idRef);
        plotEq=new double[3][canal.length];
        regr=new double[canal.length];
        curva=new double[canal.length][pts];
        conc=new double[pts];

        plotData.setPts(String.valueOf(pts));
        plotData.setIdRef(idRef);
        // ct counts only enabled calibrations, so disabled ones leave no gap in curva or conc.
        int ct=0;
        for (DataCal calc : control.getAllCals(idRef)) {
            if(calc.getEnable().equals("true")) {
                // The histograms must be loaded into the fields before calcEquation, which reads
                // r, g and b rather than taking arguments.
                r = Tool.ConvertStringToArray(calc.getR());
                g = Tool.ConvertStringToArray(calc.getG());
                b = Tool.ConvertStringToArray(calc.getB());
                conc[ct]=Double.parseDouble(calc.getConc());
                calcEquation(ct);
                ct++;
            }
        }

        // recupera scope correspondente
        DataScope scp = control.getScope(idSamp);
        date=scp.getDate();
        local=scp.getLocal();
        roi=scp.getSize();
        // The connection is closed here; populaLista and the save dialog each open their own.
        control.close();

        txtDtLoc.setText(date+" @ "+local);
        txtPts.setText(String.valueOf(pts));
        txtRoi1.setText(roi);
        txtRoi2.setText(roi);

        populaLista();

        ImageButton mail=(ImageButton)findViewById(R.id.btnMail);
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tool.isNetworkOnline(getApplicationContext())){

                    //lê parâmetros nas configurações
                    SharedPreferences sets=getSharedPreferences("UserInfo", MODE_PRIVATE);
                    // An empty default means a missing setting fails the email check below.
                    String mailing = sets.getString("email", "");

                    if (Tool.isEmailValid(mailing)) {
                        try {
                            String send="";
                            send+="Size: "+txtRoi1.getText().toString()+"x"+txtRoi2.getText().toString()+"\n";
                            send+="Local: "+local+"\n";
                            send+="Date: "+date+"\n\n";
                            send+="Prediction data \n";

                            for(Map<String,String> item:listChannel)
                            {
                                send+=item.get("canal")+" "+item.get("equation")+"\n";
                                for(int k=0;k<name.length;k++)
                                    send+=name[k]+" Conc.: "+String.format("%.3f", resX[Integer.parseInt(item.get("id"))][k])+"\n";
                            }

                            // The task is given the service URL, the configured address, a subject
                            // line and the message body, in that order.
                            // When the request finishes, a reply containing "Ok" counts as sent,
                            // and any other reply is shown as it is.
                            HttpAsyncTask task=new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + mailing);
                            String url="https://mail-service.example/enviaInfo.php";
                            task.execute(url,mailing,"Univariate data info",send);

                        } catch (Exception e) {
                            // Failures from building the message or starting the task are
                            // reported only through a toast.
                            MessageBox(e.getMessage());
                        }
                    } else
                        MessageBox("Please go to Settings and inform email account!");

                }
                else
                    MessageBox("Please check your network connection!");

            }
        });

        ImageButton save=(ImageButton)findViewById(R.id.btnSave);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder=new AlertDialog.Builder(UniSampFinalPage.this);
                builder.setTitle("Please enter a tip name");
                // Whatever is typed here is stored as the tip name of the saved record.
                final EditText input=new EditText(UniSampFinalPage.this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(input);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reassigns the shared control field; this connection is opened and closed
                        // within this click.
                        control=new DataControl(UniSampFinalPage.this);
                        DataSavUniv uni=new DataSavUniv();
                        uni.setRefScope(idRef);
                        uni.setRefSamp(idSamp);
                        uni.setDate(date);
                        uni.setLocal(local);
                        uni.setSize(roi);
                        uni.setPtos(txtPts.getText().toString());
                        uni.setTip(input.getText().toString());

                        control.addSavUniv(uni);
                        MessageBox("Success on saving data!");
                        control.close();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Measures every enabled sample, then turns each stored calibration line into per-sample
     * concentrations and fills the expandable list. Headers show the channel and its equation, and
     * children show one concentration per sample.
     */
    private void populaLista() {

        listSampl=new ArrayList<HashMap<String, String>>();
        itemChannel=new HashMap<String, String>();
        listChannel=new ArrayList<HashMap<String, String>>();
        control=new DataControl(getApplicationContext());
        List<DataSamp> intr=control.getAllSamp(idSamp);
        int count=control.getPointsSamp(idSamp);
        control.close();

        // These arrays are sized by the sample count the database reports, and ct below indexes
        // them only for enabled rows.
        resX=new double[canal.length][count];
        valR=new double[count];
        valG=new double[count];
        valB=new double[count];
        name=new String[count];
        id=new String[count];
        c= new ProcessingColor[count];

        int ct=0;
        for (DataSamp df : intr) {
            if(df.getEnable().equals("true")) {
                id[ct]=df.getId();
                name[ct]= df.getName();
                r = Tool.ConvertStringToArray(df.getR());
                g = Tool.ConvertStringToArray(df.getG());
                b = Tool.ConvertStringToArray(df.getB());

                // geraDados reads the histograms just loaded and writes valR, valG, valB and c at
                // slot ct.
                geraDados(ct);

                itemSampl=new HashMap<String, String>();
                itemSampl.put("id",id[ct]);
                itemSampl.put("name", "Name: " + name[ct]);
                itemSampl.put("conc", "Sample #" + String.valueOf(ct));
                // getColor reads the same histogram fields, so it must run before the next sample
                // overwrites them.
                itemSampl.put("cor", getColor());

                listSampl.add(itemSampl);
                ct++;
            }
        }

        // lista resultados de calibração por canal
        control=new DataControl(getApplicationContext());
        // The row order of the calibration results is taken as the channel index. Rows must
        // therefore arrive in canal order (R, G, B, H, S, V, L, I) for compute to pair each line
        // with the matching sample value.
        int bCalRes=0;
        for (DataCalRes cal : control.getAllCalRes(idRef)) {
            itemChannel=new HashMap<String, String>();
            // id keeps the original channel index after sorting; it selects the resX row and is
            // passed to the plot page.
            itemChannel.put("id", String.valueOf(bCalRes));
            itemChannel.put("canal", "Channel "+cal.getChan());
            itemChannel.put("equation", compute(bCalRes, Double.parseDouble(cal.getSlope()), Double.parseDouble(cal.getInter()),Double.parseDouble(cal.getRegr())));
            itemChannel.put("regr",String.valueOf(regr[bCalRes]));
            listChannel.add(itemChannel);
            bCalRes++;
        }
        control.close();
        // Sorting happens after every compute call, so list positions no longer match channel
        // indexes.
        sortDesc(listChannel);

        List<String> listDataHeader = new ArrayList<String>();
        HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();

        for(int i=0;i<listChannel.size();i++)
        {
            listDataHeader.add(listChannel.get(i).get("canal")+"\n"+listChannel.get(i).get("equation"));
            List<String> deco= new ArrayList<String>();

            for(int k=0;k<name.length;k++)
                deco.add(name[k]+" Conc.: "+ String.format("%.3f", resX[Integer.parseInt(listChannel.get(i).get("id"))][k]));

            listDataChild.put(listDataHeader.get(i),deco);
        }

        CustomListAdapter listAdapter = new CustomListAdapter(UniSampFinalPage.this, listDataHeader, listDataChild);

        expListView.setAdapter(listAdapter);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int grp, int cld, long arg4) {

                // plotData is filled at click time with the arrays as they stand, and flag 2 is
                // passed along with them.
                plotData.setCurva(curva);
                plotData.setListEq(plotEq);
                plotData.setName(name);
                plotData.setResX(resX);
                plotData.setFlag(2);
                plotData.setList(listChannel);

                SharedPreferences sets=getSharedPreferences("UserInfo", MODE_PRIVATE);
                boolean chart = sets.getBoolean("chart", false);

                // Devices at API level 28 or above, or users with the chart preference set, get
                // UniEquation2Plot; all others get UniEquationPlot with the same extras.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P|| chart) {
                    Intent it = new Intent(getApplicationContext(), UniEquation2Plot.class);
                    Bundle b = new Bundle();
                    b.putParcelable("data", plotData);
                    it.putExtras(b);

                    // grp is the position in the sorted list, so the extra carries the channel
                    // index from that entry instead.
                    it.putExtra("id", listChannel.get(grp).get("id"));
                    it.putExtra("idRef", idRef);
                    startActivity(it);
                }
                else {
                    Intent it = new Intent(getApplicationContext(), UniEquationPlot.class);
                    Bundle b = new Bundle();
                    b.putParcelable("data", plotData);
                    it.putExtras(b);

                    it.putExtra("id", listChannel.get(grp).get("id"));
                    it.putExtra("idRef", idRef);
                    startActivity(it);
                }
                return false;
            }
        });

    }

    /**
     * Builds a "#rrggbb" string from the bin index that Tool.GetIndexOfMax returns for each
     * histogram. Each index is printed as two lowercase hex digits, so bins 255, 16 and 0 give
     * "#ff1000".
     */
    private String getColor() {
        int rr=Tool.GetIndexOfMax(this.r);
        int gr=Tool.GetIndexOfMax(this.g);
        int br=Tool.GetIndexOfMax(this.b);

        return String.format("#%02x%02x%02x", rr, gr, br);
    }

    private void geraDados(int cont)
    {
        //Red

        int sum = Tool.SumIntArray(r);
        int som = 0;

        for (int h = 0; h < r.length; h++)
            som += r[h] * h;
        // Example: 10 pixels in bin 100 and 10 in bin 200 give som 3000 and sum 20, so the mean is
        // 150 and valR is 105. An empty histogram makes this 0/0.0, which is NaN.
        valR[cont] =255-(som / (double) sum);

        sum =  Tool.SumIntArray(g);
        som = 0;

        for (int h = 0; h < g.length; h++)
            som += g[h] * h;
        valG[cont] = 255-(som / (double) sum);

        sum =  Tool.SumIntArray(b);
        som = 0;

        for (int h = 0; h < b.length; h++)
            som += b[h] * h;
        valB[cont] = 255-(som / (double) sum);

        c[cont]= ProcessingColor.FromRgb(valR[cont],valG[cont],valB[cont]);
    }

    /**
     * Records slope a, intercept b and coefficient rg in column cl of plotEq. It then inverts y =
     * a*x + b for every sample using that channel's measured value, and returns the equation as
     * display text.
     */
    private String compute(int cl,double a, double b,double rg)
    {
        plotEq[0][cl]=a;
        plotEq[1][cl]=b;
        plotEq[2][cl]=rg;

        for(int i=0;i<c.length;i++)
        {
            switch (cl){
                //equations are X=(Y-b)/a i.e., -a and +b for below zero intercept
                case 0: //red
                    // Example: a = 2, b = -10 and a sample value of 100 give (100 + 10) / 2 = 55.
                    resX[cl][i]=(valR[i]-b)/a;
                    break;
                case 1: //green
                    resX[cl][i]=(valG[i]-b)/a;
                    break;
                case 2: //blue
                    resX[cl][i]=(valB[i]-b)/a;
                    break;
                case 3: //hue
                    resX[cl][i]=(c[i].H-b)/a;
                    break;
                case 4: //sat
                    resX[cl][i]=(c[i].S-b)/a;
                    break;
                case 5: //val
                    resX[cl][i]=(c[i].V-b)/a;
                    break;
                case 6: //lum
                    resX[cl][i]=(c[i].L-b)/a;
                    break;
                case 7: //int
                    resX[cl][i]=(c[i].I-b)/a;
                    break;
            }
        }

        // The absolute value is stored, so strong negative and positive correlations rank alike in
        // sortDesc.
        regr[cl]=Math.abs(rg);
        // b = -10 prints "y = 2.000*x - 10.000"; b = 0 also takes the minus branch and prints " -
        // 0.000".
        String sl=b>0?" + ":" - ";

        return "y = "+String.format("%.3f",a)+"*x"+sl+String.format("%.3f", Math.abs(b))+" @ r = "+String.format("%.3f",rg);
    }

    /**
     * Orders the channel maps by their "regr" entry, highest first, so the best-fitting channel
     * heads the list.
     */
    private void sortDesc(ArrayList<HashMap<String, String>> list)
    {
        Collections.sort(list, new Comparator<HashMap<String, String>>() {
            private static final String KEY_NAME = "regr";

            @Override
            public int compare(HashMap<String, String> first,
                         HashMap<String, String> second) {
                String firstValue = first.get(KEY_NAME);
                String secondValue = second.get(KEY_NAME);

                // Passing second before first gives descending order; the values are compared as
                // numbers, and a NaN (a channel that does not vary) counts as none and goes last.
                double first1 = Double.parseDouble(firstValue), second1 = Double.parseDouble(secondValue);
                return Double.compare(Double.isNaN(second1) ? -1 : second1, Double.isNaN(first1) ? -1 : first1);
            }
        });
    }

    /**
     * Applies the same inverted weighted-mean reduction as geraDados to the current histograms,
     * but writes calibration point cl of curva for all eight channels. The last five come from
     * ProcessingColor.
     */
    private void calcEquation(int cl) {
        int sum = Tool.SumIntArray(r);
        int som = 0;

        for (int h = 0; h < r.length; h++)
            som += r[h] * h;
        curva[0][cl] =255-(som / (double) sum);

        sum = Tool.SumIntArray(g);
        som = 0;

        for (int h = 0; h < g.length; h++)
            som += g[h] * h;
        curva[1][cl] = 255-(som / (double) sum);

        sum = Tool.SumIntArray(b);
        som = 0;

        for (int h = 0; h < b.length; h++)
            som += b[h] * h;
        curva[2][cl] = 255-(som / (double) sum);

        //converte RGB para HSL e I
        ProcessingColor cc= ProcessingColor.FromRgb(curva[0][cl], curva[1][cl],curva[2][cl]);
        curva[3][cl]=cc.H;
        curva[4][cl]=cc.S;
        curva[5][cl]=cc.V;
        curva[6][cl]=cc.L;
        curva[7][cl]=cc.I;
    }

    /**
     * Every status and error message in this page goes through this short toast.
     */
    private void MessageBox(String s){
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the page to return to from the ctrl extra: "0" leads to UniSampCalibPage and any
     * other number to UniSavedPage. The extra must hold an integer or parseInt throws. The new
     * page is started and this one is finished.
     */
    @Override
    public void onBackPressed() {

        Intent intent;
        if(Integer.parseInt(ctrl)==0)
            intent = new Intent(getApplicationContext(), UniSampCalibPage.class);
        else
            intent = new Intent(getApplicationContext(), UniSavedPage.class);

        startActivity(intent);
        finish();
    }
}
