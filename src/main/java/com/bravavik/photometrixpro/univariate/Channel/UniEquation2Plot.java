/*
 * Shows one channel's calibration points, its fitted straight line and, when asked, sample results
 * in an MPAndroidChart line chart, and can email a screenshot together with the plotted numbers.
 * onCreate reads the parcel and the channel index from the Intent and pulls the enabled
 * concentrations from the database. It then builds the title and loads display sizes through setup
 * before calling getData, which needs those sizes. onCreate starts the shared body string with the
 * title, and getData appends one tab-separated block per data set; captureScreen sends that text
 * with the image. Points are drawn with the signal on the x axis and the concentration on the y
 * axis.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

public class UniEquation2Plot extends Activity {
    /**
     * Y holds the calibration signals of the chosen channel, one per point, copied from row id of
     * curva.
     */
    double[] Y,Y2;
    double[][] resX,curva,plotEq;
    String ptos, idRef, body;
    SharedPlotData plotData;
    /**
     * Enabled concentrations in database order; position i is paired with Y[i] by index, so the
     * order from getAllCals has to line up with the order of the signals in curva.
     */
    double[] conc;
    double Y3;
    int id;
    int flag;
    /**
     * slope, intercept and regression come from column id of rows 0, 1 and 2 of plotEq.
     */
    double slope, intercept, regression, sampl;
    String[] name;
    LineChart chart;
    int tit=0,axis=0,tick=0, label=0;
    float size;
    /**
     * Fitted signal at each enabled concentration; these values form the drawn regression line.
     */
    double[] trend;
    TextView txtTitle;
    String title;
    /**
     * Channel letters indexed by id, so the title needs an id from 0 to 7.
     */
    String[] canal = {"R", "G", "B", "H", "S", "V", "L", "I"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_uni_equation2_plot);
        chart = findViewById(R.id.chart1);
        txtTitle = findViewById(R.id.txtTitle);
        plotData = getIntent().getExtras().getParcelable("data");
        // The channel index arrives as a String extra and is parsed here; it selects the column of
        // plotEq, the row of curva and resX, and the letter in canal.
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
        // ptos carries the point count as text; px sizes Y, Y2 and conc, and the loop copies the
        // first px signals of the channel.
        int px =  Integer.parseInt(ptos);
        Y = new double[px];
        Y2 = new double[px];
        conc = new double[px];
        for (int i=0; i < px; i++){
            Y[i] = curva[id][i]; // Sinal da curva de calibração
        }

        DataControl db = new DataControl(getApplicationContext()); // Banco de dados
        List<DataCal> list = db.getAllCals(idRef); // Lista das concentrações
        int j=0;
        // Only rows whose enable flag is the text "true" fill conc, packed to the front in
        // database order; j counts them.
        for (DataCal cn : list) {
            if (cn.getEnable().equals("true")) { // Se concentração for for desmarcada não entra
                conc[j] = Double.parseDouble(cn.getConc()); // Concentrações
                Y2[j] = slope * conc[j] + intercept; // Reta de regressão linear
                j++; // Indexador
            }
        }
        db.close(); // Fecha o banco

        // One fitted value per entry of conc, for example slope 2, intercept 0.5 and conc 3 give
        // 6.5.
        trend = new double[conc.length];
        for(int i=0;i<conc.length;i++)
            trend[i] = conc[i]*slope+intercept;

        // The sign is written separately and the intercept as its absolute value, so the title
        // reads "y = 2.500*x - 0.400 @ r = 0.999" for slope 2.5, intercept -0.4 and r 0.999. An
        // intercept of exactly 0 takes the minus branch, and String.format follows the default
        // locale, so the decimal separator may be a comma.
        String line = intercept > 0 ? " + " : " - ";
        title = "Calibration Channel " + canal[id] + ": y = " +
                String.format("%.3f", slope) +
                "*x" + line + String.format("%.3f", Math.abs(intercept)) + " @ r = " +
                String.format("%.3f", regression);
        txtTitle.setText(title);
        body = title + "\n";
        // setup has to run before chart.setData(getData()) below, because getData reads size and
        // label for the marker radius and value text.
        setup();

        ImageButton btnMail = (ImageButton) findViewById(R.id.btnMail);
        // Sending needs a network connection and a valid address stored under "email" in UserInfo;
        // if either is missing, a toast says so and nothing is sent.
        btnMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Tool.isNetworkOnline(getApplicationContext())) {
                    MessageBox("Please check your network connection!");
                } else {
                    SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String email = prefs.getString("email", "");
                    if (Tool.isEmailValid(email))
                        captureScreen(email);
                    else
                        MessageBox("Please go to Settings and inform email account!");
                }
            }
        });

        ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips value labels on the Calibration and Samples sets and leaves the fitted
                // line alone. Calibration starts with labels on and Samples with them off, so one
                // press shows sample values and hides calibration values.
                for (ILineDataSet set : chart.getData().getDataSets()) {
                    if (set.getLabel().equals("Calibration") || set.getLabel().equals("Samples")) // Nome do dataset
                    {
                        LineDataSet lineSet = (LineDataSet) set;
                        lineSet.setDrawValues(!lineSet.isDrawValuesEnabled());
                    }
                }
                // Redraw so the changed label settings appear.
                chart.invalidate(); // Atualiza o plot
            }
        });

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setData(getData());
        chart.getData().setHighlightEnabled(false);
        // The x range follows the calibration signals from Tool, scaled by 0.985 and 1.015: if
        // those are 100 and 200, the axis runs from 98.5 to 203.
        chart.getXAxis().setAxisMinimum(Tool.getMinX(Y)*0.985f);// Valor mínimo do eixo x
        chart.getXAxis().setAxisMaximum(Tool.getMaxX(Y)*1.015f);// Valor máximo do eixo x
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getDescription().setText("Concentration x Signal Intensity");
        chart.setExtraRightOffset(15f); // Margem a direita
        chart.invalidate(); // Atualiza o plot
    }

    private LineData getData() {
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        //Samples
        if(flag == 2){
            //Samples Data
            ArrayList<Entry> values4 = new ArrayList<>();
            body = body + "\nSamples\n";
            for (int i = 0; i < resX[id].length; i++) {
                // Each sample value gives its predicted signal, slope times value plus intercept,
                // for example 2*3 + 0.5 = 6.5. The entry puts that signal on x and the sample
                // value on y, and body gets "value<tab>signal".
                Y3 = slope * resX[id][i] + intercept; // x * a + b
                values4.add(new Entry((float)Y3, (float)resX[id][i]));
                body = body + resX[id][i] + "\t" + Y3 + "\n";
            }
            // sortAsc orders by y first, and the stable EntryXComparator sort then orders by x, so
            // the list ends ascending in x with ties kept in ascending y; MPAndroidChart line sets
            // expect entries sorted by x.
            sortAsc(values4);
            Collections.sort(values4, new EntryXComparator());

            LineDataSet samples = new LineDataSet(values4, "Samples");
            samples.setColor(Color.BLUE); // Cor da linha
            samples.setDrawCircles(true);
            // A near-zero line width leaves the set showing as separate circles rather than a
            // connected line.
            samples.setLineWidth(0.0001f);
            samples.setCircleColor(Color.BLUE);
            // The radius is a sixth of the size preference, so the default 34 gives about 5.67.
            // label/3 is integer division, so the default 36 gives a text size of 12, and 37 would
            // give 12 as well.
            samples.setCircleRadius(size / 6);
            samples.setDrawCircleHole(false);
            samples.setDrawValues(false); // Exibir os valores
            samples.setValueTextSize(label/3); // Tamanho da fonte
            sets.add(samples);

        }

        //Curve
        body = body + "\nCalibration\n";
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < Y.length; i++){
            // Calibration entries pair Y[i] on x with conc[i] on y by index, then get the same
            // two-step sort as the samples.
            values.add(new Entry((float)Y[i], (float)conc[i]));
            body = body + conc[i] + "\t" + Y[i] + "\n";
        }
        sortAsc(values);
        Collections.sort(values, new EntryXComparator());

        LineDataSet dataSet = new LineDataSet(values, "Calibration");
        dataSet.setColor(Color.RED);
        dataSet.setLineWidth(0.0001f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(Color.RED);
        dataSet.setCircleRadius(size / 6);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(label/3);
        sets.add(dataSet); // Conjunto de dados

        // Reta de calibração
        ArrayList<Entry> values2 = new ArrayList<>();
        body = body + "\nFitted Regression Line\n";
        for (int i = 0; i < trend.length; i++){
            // The fitted set takes trend on x and conc on y, so after sorting it is drawn as a
            // width-3 line with no markers through the same concentrations.
            values2.add(new Entry((float)trend[i], (float)conc[i]));
            body = body + conc[i] + "\t" + trend[i] + "\n";
        }
        sortAsc(values2);
        Collections.sort(values2, new EntryXComparator());

        LineDataSet dataSet2 = new LineDataSet(values2, "Fitted Regression Line");
        dataSet2.setColor(Color.GREEN);
        dataSet2.setLineWidth(3);
        dataSet2.setDrawCircles(false);
        dataSet2.setDrawValues(false);
        sets.add(dataSet2); // Conjunto de dados

        // Set order is Samples when present, then Calibration, then the fitted line.
        LineData data = new LineData(sets);
        return data;
    }

    /**
     * Sorts in place by the entry's y value, ascending; each call here is followed by an x sort,
     * so this step only settles ties.
     */
    private void sortAsc(ArrayList<Entry> array){
        Collections.sort(array, new Comparator<Entry>() {
            @Override
            public int compare(Entry entry1, Entry entry2) {
                return Float.valueOf(entry1.getY()).compareTo(Float.valueOf(entry2.getY()));
            }
        });
    }

    /**
     * Reads text and marker sizes from UserInfo, falling back to 42, 40, 38, 36 and 34 when unset;
     * getData uses label and size.
     */
    private void setup(){
        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        tit = prefs.getInt("tit", 42);
        axis = prefs.getInt("axis", 40);
        tick = prefs.getInt("tick", 38);
        label = prefs.getInt("label", 36);
        size = prefs.getInt("size", 34);
    }

    private void captureScreen(String email){
        LinearLayout linear = findViewById(R.id.linebar);
        // Hides the button bar so it is left out of the captured image, and restores it once the
        // send has started.
        linear.setVisibility(View.INVISIBLE);
        try{
            // The drawing cache is copied with createBitmap before caching is turned off, because
            // turning it off releases the cached bitmap.
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64 with DEFAULT flags, which break the encoded text
            // into lines.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            // Envio do e-mail
            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
            String enviaURL = "https://mailer.example/enviaChart.php";
            task.execute(enviaURL, encodedImage, email, "Univariate chart", body);
        } catch(Exception ex) {
            // A failure while capturing or encoding shows its message in a toast, and the bar is
            // still restored below because that call sits outside the try.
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

    private void sendDebug(String email){
        try {
            HttpAsyncTask task = new HttpAsyncTask(){
                @Override
                protected void onPostExecute(String mresultado){
                    if (mresultado.contains("Ok")) {
                        MessageBox("Email sent to " + email);
                    }
                }
            };
            String enviaURL = "https://mailer.example/enviaInfo.php";
            task.execute(enviaURL, email, "Univariate debug info", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
