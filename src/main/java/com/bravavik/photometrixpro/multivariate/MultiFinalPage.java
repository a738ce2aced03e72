/*
 * Builds a principal component analysis from the stored color samples of one multivariate
 * reference and shows the results. onCreate reads the intent, counts the samples and calls
 * populaLista. populaLista picks histogram mode or per-channel mode from the reader flags. The
 * matrix data holds one row per variable and one column per sample, and geraPCA scales it,
 * decomposes it by SVD and fills the variance list. The results are also stored in the PhotoMetrix
 * application object, so the chart activities opened by openChart can read them.
 */
package com.bravavik.photometrixpro.multivariate;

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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataSavMult;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.ProcessingColor;
import com.bravavik.photometrixpro.tools.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ejml.data.DenseMatrix64F;
import org.ejml.factory.DecompositionFactory;
import org.ejml.interfaces.decomposition.SingularValueDecomposition;
import org.ejml.ops.SingularOps;

public class MultiFinalPage extends AppCompatActivity {
    /**
     * reader is a string of 0/1 flags, one per channel. domain holds one label per row of data and
     * is kept aligned with the rows that reach the PCA.
     */
    String roi , local, ptos, date, reader, ctrl, idRef, domain[];
    Boolean autoscale;
    double[] singularValues;
    /**
     * data has variables as rows and samples as columns. filtered is data after all-zero rows are
     * removed (histogram mode only). scaled is filtered after autoscaling or mean-centering.
     * loadings is U and v is V from the SVD of scaled.
     */
    double[][] w, loadings, v, scores, filtered,data,scaled;
    ListView lstViewPca, lstViewInfo;
    ArrayList<HashMap<String, String>> listPca, listInfo;
    HashMap<String, String> itemPca, itemInfo;
    DataControl control;
    TextView txtRoi1, txtRoi2, txtDtLoc, txtChannel, txtMethod, txtPts, txtLista;
    /**
     * These hold the histograms of the sample being processed. getColor replaces them for each
     * sample, and calcChannel or calcHisto then read them.
     */
    int[] redHisto = new int[256];
    int[] greenHisto = new int[256];
    int[] blueHisto = new int[256];
    int[] channel;
    /**
     * pts is the number of sample columns. count is derived from reader and sets the number of
     * variable rows.
     */
    int pts = 0, count = 0;
    /**
     * Both arrays are indexed by sample column and are filled through getName and getColor.
     */
    String[] nome, corInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_final_page);

        roi = getIntent().getStringExtra("size");
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        reader = getIntent().getStringExtra("reader");
        // If the extra is absent, the method defaults to autoscale.
        autoscale = getIntent().getBooleanExtra("auto", true);
        idRef = getIntent().getStringExtra("idRef");
        ctrl = getIntent().getStringExtra("ctrl");

        control = new DataControl(getApplicationContext());
        // The stored point count sets the width of data and the size of nome and corInfo.
        ptos = String.valueOf(control.getPointsMult(idRef));
        control.close();

        // Get controls
        txtRoi1 = findViewById(R.id.txtRoi1);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDtLoc = findViewById(R.id.txtDtLoc);
        txtChannel = findViewById(R.id.txtChannel);
        txtMethod = findViewById(R.id.txtMethod);
        txtPts = findViewById(R.id.txtPts);
        txtLista = findViewById(R.id.txtLista);
        lstViewPca = findViewById(R.id.lstViewPca);
        lstViewInfo = findViewById(R.id.lstViewInfo);

        txtRoi1.setText(roi);
        txtRoi2.setText(roi);
        txtDtLoc.setText(date + " @ " + local);
        txtPts.setText(ptos);
        txtChannel.setText(Tool.parseReader(reader));
        txtMethod.setText(autoscale ? "Autoscale" : "Mean-center");
        pts = Integer.parseInt(ptos);
        nome = new String[pts];
        corInfo = new String[pts];

        // This must come after nome and corInfo are allocated, because the per-sample loop writes
        // into both arrays.
        populaLista();


        final Button btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtLista.setText("Sampling data info");
                lstViewPca.setVisibility(View.GONE);
                lstViewInfo.setVisibility(View.VISIBLE);
            }
        });

        final Button btnPCA = findViewById(R.id.btnPCA);
        btnPCA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtLista.setText("Component variation");
                lstViewInfo.setVisibility(View.GONE);
                lstViewPca.setVisibility(View.VISIBLE);
            }
        });


        final Button btnEmail = findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report is sent only when the network is up and the saved email passes
                // Tool.isEmailValid.
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    SharedPreferences pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    String emailAddress = pref.getString("email", "");
                    if (Tool.isEmailValid(emailAddress)) {
                        try {
                            String info = "Channels: " + txtChannel.getText().toString() + "\n";
                            info += "Size: " + roi + "x" + roi + "\n";
                            info += "Local: " + local + "\n";
                            info += "Date: " + date + "\n";
                            info += "Method: " + txtMethod.getText().toString() + "\n\n";
                            info += "Component variation \n";

                            // Each PCA row adds one line to the message body: its label,
                            // eigenvalue, variance and cumulative variance.
                            for (HashMap<String, String> map : listPca) {
                                info += map.get("pc") + " " + map.get("eigen") + " "
                                        + map.get("var") + " " + map.get("varacum") + "\n";
                            }

                            // onPostExecute gets the reply once the request has finished. A reply
                            // containing "Ok" counts as success, and any other reply text is shown
                            // to the user as it is.
                            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + emailAddress);
                            // The arguments are the endpoint, the recipient, the subject and the
                            // body.
                            task.execute("https://app-backend.example/enviaInfo.php",
                                    emailAddress,
                                    "Multivariate data info",
                                    info);

                        } catch (Exception e) {
                            MessageBox(e.getMessage());
                        }
                    } else
                        MessageBox("Please go to Settings and inform email account!");

                } else
                    MessageBox("Please check your network connection!");

            }
        });

        final ImageButton btnScore = findViewById(R.id.btnScore);
        btnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChart("1");
            }
        });

        final ImageButton btnLoad = findViewById(R.id.btnLoad);
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChart("0");
            }
        });

        final ImageButton btnBiplot = findViewById(R.id.btnBiplot);
        btnBiplot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChart("2");
            }
        });

        final ImageButton btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the analysis parameters and the typed name are saved, not the computed
                // matrices.
                AlertDialog.Builder dialog = new AlertDialog.Builder(MultiFinalPage.this);
                dialog.setTitle("Please enter a tip name");
                final EditText input = new EditText(MultiFinalPage.this);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                dialog.setView(input);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control = new DataControl(MultiFinalPage.this);
                        DataSavMult mult = new DataSavMult();
                        mult.setRefScope(idRef);
                        mult.setChannel(reader);
                        mult.setDate(date);
                        mult.setLocal(local);
                        mult.setSize(roi);
                        mult.setPtos(txtPts.getText().toString());
                        mult.setAuto(String.valueOf(autoscale));
                        mult.setTip(input.getText().toString());
                        control.addSavMult(mult);
                        MessageBox("Success on saving data!");
                        control.close();
                    }
                });

                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });


    }

    /**
     * op is passed through as a string: the score button sends "1", the loading button "0" and the
     * biplot button "2". MultiEquation2Plot is used on API 28 and above, or when the "chart"
     * preference is set. Otherwise MultiEquationPlot is used.
     */
    private void openChart(String op) {
        SharedPreferences pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        boolean disableL2 = pref.getBoolean("chart", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || disableL2) {
            Intent it = new Intent(getApplicationContext(), MultiEquation2Plot.class);
            it.putExtra("op", op);
            startActivity(it);
        } else {
            Intent it = new Intent(getApplicationContext(), MultiEquationPlot.class);
            it.putExtra("op", op);
            startActivity(it);
        }
    }

    /**
     * reader is split into single characters, so "101" becomes three flags. A reader of length 3
     * selects histogram mode, where every RGB bin is a variable. Any other length selects
     * per-channel mode, which reads eight flags. Any exception shows a toast and navigates back.
     */
    private void populaLista() {
        try {
            count = Tool.SumString(reader);
            channel = Tool.ConvertToIntArray(reader.split("(?!^)"));
            if (reader.length() == 3) {
                computeByHisto();
                geraPCA(0);
            } else {
                computeByChannel();
                geraPCA(1);
            }
        } catch (Exception e) {
            MessageBox("Please use Mean-center method!");
            onBackPressed();
        }
    }

    /**
     * Only samples whose enable flag is "true" get a column, as in computeByHisto. getColor fills the
     * histograms before calcChannel reads them, so the order of the calls inside the loop matters.
     */
    private void computeByChannel() {
        data = new double[count][pts];
        domain = new String[count];
        lstViewInfo.setAdapter(null);
        control = new DataControl(getApplicationContext());
        List<DataMult> controle = control.getAllMult(idRef);
        control.close();
        int index = 0;

        listInfo = new ArrayList<>();
        for (DataMult cn : controle) {
            if (!cn.getEnable().equals("true"))
                continue;
            itemInfo = new HashMap<>();
            itemInfo.put("index", "# " + String.valueOf(index + 1));
            itemInfo.put("nome", "Name: " + getName(cn.getName(), index));
            itemInfo.put("cor", getColor(cn.getR(), cn.getG(), cn.getB(), index));

            listInfo.add(itemInfo);

            calcChannel(index);
            index++;
        }

        SpecialAdptInfo info = new SpecialAdptInfo(
                MultiFinalPage.this, listInfo, R.layout.list_item_mult_info,
                new String[]{"index", "nome", "cor"},
                new int[]{R.id.index, R.id.nome, R.id.cor}
        );
        lstViewInfo.setAdapter(info);

        // Labels are built after the loop because they depend only on channel, not on the samples.
        geraDominio(1);
    }

    private void calcChannel(int index) {
        // Mean value of each 8-bit histogram
        //R
        int sumR = Tool.SumIntArray(redHisto);
        int redmean = 0;
        for (int i = 0; i < redHisto.length; i++)
            redmean += redHisto[i] * i;
        double red = (double) redmean / sumR;
        //G
        int sumG = Tool.SumIntArray(greenHisto);
        int greanmean = 0;
        for (int i = 0; i < greenHisto.length; i++)
            greanmean += greenHisto[i] * i;
        double green = (double) greanmean / sumG;
        //B
        int sumB = Tool.SumIntArray(blueHisto);
        int bluemean = 0;
        for (int i = 0; i < blueHisto.length; i++)
            bluemean += blueHisto[i] * i;
        double blue = (double) bluemean / sumB;
        ProcessingColor color = ProcessingColor.FromRgb(red, green, blue);
        int k = 0;
        if (channel[0] == 1) {
            data[k][index] = red;
            k++;
        }
        if (channel[1] == 1) {
            data[k][index] = green;
            k++;
        }
        if (channel[2] == 1) {
            data[k][index] = blue;
            k++;
        }
        if (channel[3] == 1) {
            data[k][index] = color.H;
            k++;
        }
        if (channel[4] == 1) {
            data[k][index] = color.S;
            k++;
        }
        if (channel[5] == 1) {
            data[k][index] = color.V;
            k++;
        }
        if (channel[6] == 1) {
            data[k][index] = color.L;
            k++;
        }
        if (channel[7] == 1) {
            data[k][index] = color.I;
        }
    }

    /**
     * Only samples whose enable flag is "true" get a column, and index counts only those samples.
     */
    private void computeByHisto() {
        data = new double[count * 256][pts];
        domain = new String[count * 256];
        lstViewInfo.setAdapter(null);
        control = new DataControl(getApplicationContext());
        List<DataMult> controle = control.getAllMult(idRef);
        listInfo = new ArrayList<>();
        control.close();

        int index = 0;
        for (DataMult cn : controle) {
            if (cn.getEnable().equals("true")) {
                itemInfo = new HashMap<>();
                itemInfo.put("index", "# " + String.valueOf(index + 1));
                itemInfo.put("nome", "Name: " + getName(cn.getName(), index));
                itemInfo.put("cor", getColor(cn.getR(), cn.getG(), cn.getB(), index));

                listInfo.add(itemInfo);

                calcHisto(index);
                index++;
            }
        }

        SpecialAdptInfo info = new SpecialAdptInfo(
                MultiFinalPage.this, listInfo, R.layout.list_item_mult_info,
                new String[]{"index", "nome", "cor"},
                new int[]{R.id.index, R.id.nome, R.id.cor}
        );
        lstViewInfo.setAdapter(info);
    }

    /**
     * ctrl chooses the return screen: 0 goes to MultiSampPage, 1 goes to MultiResultPage, and any
     * other value goes to MultiSavedPage. super is not called, so this activity is not finished
     * here.
     */
    @Override
    public void onBackPressed() {
        PhotoMetrix vars = (PhotoMetrix) getApplicationContext();
        vars.invalidate();
        Intent it;
        if (Integer.parseInt(ctrl) == 0)
            it = new Intent(getApplicationContext(), MultiSampPage.class);
        else if(Integer.parseInt(ctrl) == 1)
            it = new Intent(getApplicationContext(), MultiResultPage.class);
        else
            it = new Intent(getApplicationContext(), MultiSavedPage.class);

        startActivity(it);
    }

    /**
     * Each selected channel takes a block of 256 rows in R,G,B order. With flags 1,0,1, red bin i
     * goes to row i and blue bin i goes to row 256+i. t holds the offset of the next block.
     */
    private void calcHisto(int index) {
        for (int i = 0; i < 256; i++) {
            int t = 0;
            if (channel[0] == 1) {
                data[i + t][index] = redHisto[i];
                t = 256;
            }
            if (channel[1] == 1) {
                data[i + t][index] = greenHisto[i];
                t += 256;
            }
            if (channel[2] == 1)
                data[i + t][index] = blueHisto[i];
        }
    }

    /**
     * The color swatch uses the average of each histogram. For example, averages 255, 128 and 0
     * give "#ff8000". The three histogram fields are replaced as a side effect, for the caller's
     * next step.
     */
    private String getColor(String r, String g, String b, int index) {
        redHisto = Tool.ConvertStringToArray(r);
        greenHisto = Tool.ConvertStringToArray(g);
        blueHisto = Tool.ConvertStringToArray(b);
        int iR = Tool.GetHistoAverage(redHisto);
        int iG = Tool.GetHistoAverage(greenHisto);
        int iB = Tool.GetHistoAverage(blueHisto);
        String hex = String.format("#%02x%02x%02x", iR, iG, iB);
        corInfo[index] = hex;

        return hex;
    }

    private String getName(String name, int index) {
        nome[index] = name;
        return name;
    }

    /**
     * op 0 (histogram mode) first drops bins that are zero in every sample, which also shrinks
     * domain to match.
     */
    private void geraPCA(int op) {
        if (op == 0)
            filtered = cleanZeroRows(data);
        else
            filtered = data;

        if (autoscale)
            scaled = Tool.Autoscale(filtered);
        else
            scaled = Tool.MeanCenter(filtered);

        // The decomposition runs on the full, non-compact form. U has one row per variable and V
        // has one row per sample. The number of singular values equals the smaller matrix
        // dimension.
        SingularValueDecomposition<DenseMatrix64F> svd =
                DecompositionFactory.svd(scaled.length, scaled[0].length, true, true, false);
        svd.decompose(new DenseMatrix64F(scaled));

        singularValues = svd.getSingularValues();

        DenseMatrix64F tempU = svd.getU(null, false);

        DenseMatrix64F tempV = svd.getV(null, false);
        // EJML returns the singular values in no set order; PC1 must be the largest.
        SingularOps.descendingOrder(tempU, false, singularValues, singularValues.length, tempV, false);
        loadings = toArray(tempU);
        v = toArray(tempV);

        scores = Tool.getScores(v, singularValues);

        double[] eigen = new double[singularValues.length];
        double[] varacum = new double[singularValues.length];
        double sumAcum = 0;
        // Each eigenvalue is the square of its singular value, and varacum is the running total.
        // Singular values 3 and 1 give eigenvalues 9 and 1, which show as 90.00% and 10.00%
        // variance and as 90.00% and 100.00% cumulative variance.
        for (int i = 0; i < singularValues.length; i++) {
            eigen[i] = singularValues[i] * singularValues[i];
            sumAcum += eigen[i];
            varacum[i] += sumAcum;
        }

        double sumEigen = Tool.SumDoubleArray(eigen);

        //Variáveis globais
        PhotoMetrix vars = (PhotoMetrix) getApplicationContext();
        vars.setNome(nome);
        vars.setU(loadings);
        // setVt receives the scores computed from V and the singular values, not V itself.
        vars.setVt(scores);
        vars.setVar(eigen);
        vars.setCorInfo(corInfo);
        vars.setDomain(domain);

        //populando a lista
        lstViewPca.setAdapter(null);
        listPca = new ArrayList<>();

        for (int i = 0; i < singularValues.length; i++) {
            itemPca = new HashMap<>();
            itemPca.put("pc", "PC" + String.valueOf(i + 1));
            itemPca.put("eigen", "EigenValue: " + String.format("%.5g", eigen[i]));
            itemPca.put("var", "Var: " + String.format("%.2f", (eigen[i] * 100) / sumEigen) + "%");
            itemPca.put("varacum", "Var-acum: " + String.format("%.2f", (varacum[i] * 100) / sumEigen) + "%");
            listPca.add(itemPca);
        }

        SpecialAdptPca pca = new SpecialAdptPca(
                MultiFinalPage.this, listPca, R.layout.list_item_mult_pca,
                new String[]{"pc", "eigen", "var", "varacum"},
                new int[]{R.id.pc, R.id.eigen, R.id.var, R.id.varacum}
        );
        lstViewPca.setAdapter(pca);

    }

    /**
     * Copies the matrix element by element into a new row-major array.
     */
    private double[][] toArray(DenseMatrix64F m) {
        double[][] matrix = new double[m.getNumRows()][m.getNumCols()];
        for (int i = 0; i < m.getNumRows(); i++)
            for (int j = 0; j < m.getNumCols(); j++)
                matrix[i][j] = m.get(i, j);

        return matrix;
    }

    /**
     * The labels are rebuilt first, so that each kept row takes its own bin label. A row is marked
     * in temp when every entry is zero. If no rows are zero, the same matrix is returned. If all
     * rows are zero, a 0x0 array is returned. Otherwise the kept rows are referenced, not copied,
     * in their original order. For example, 512 rows with 300 zero rows leave 212 rows. On an
     * exception the labels are rebuilt and the input is returned unchanged.
     */
    private double[][] cleanZeroRows(double[][] matrix) {
        try {
            geraDominio(0);

            int cont = 0;
            boolean[] temp = new boolean[matrix.length];
            int rows = matrix.length;
            int cols = matrix[0].length;

            // Determine the number of zero rows
            for (int i = 0; i < rows; i++) {
                boolean allZero = true;

                for (int j = 0; j < cols; j++) {
                    if (matrix[i][j] != 0) {
                        allZero = false;
                        break;
                    }
                }
                temp[i] = allZero;
                if (allZero)
                    cont++;
            }

            if (cont == 0)
                return matrix;
            else if (cont == matrix.length)
                return new double[0][0];

            int k = 0;
            String[] tempDomain = domain;
            domain = new String[matrix.length - cont];
            double[][] result = new double[matrix.length - cont][matrix[0].length];

            for (int i = 0; i < rows; i++)
                if (!temp[i]) {
                    result[k] = matrix[i];
                    domain[k] = tempDomain[i];
                    k++;
                }

            return result;
        } catch (Exception e) {
            geraDominio(0);
            return matrix;
        }

    }

    /**
     * op 0 writes one label per histogram bin, from R0 to B255, with the same block offsets as
     * calcHisto. Any other op writes one letter per selected channel, in the same order as
     * calcChannel, so the labels match the rows of data.
     */
    private void geraDominio(int op) {
        int k = 0;
        if (op == 0) {
            for (int i = 0; i < 256; i++) {
                int t = 0;
                if (channel[0] == 1) {
                    domain[i + t] = "R" + String.valueOf(i);
                    t = 256;
                }
                if (channel[1] == 1) {
                    domain[i + t] = "G" + String.valueOf(i);
                    t += 256;
                }
                if (channel[2] == 1)
                    domain[i + t] = "B" + String.valueOf(i);

            }
        } else {
            if (channel[0] == 1) {
                domain[k] = "R";
                k++;
            }
            if (channel[1] == 1) {
                domain[k] = "G";
                k++;
            }
            if (channel[2] == 1) {
                domain[k] = "B";
                k++;
            }
            if (channel[3] == 1) {
                domain[k] = "H";
                k++;
            }
            if (channel[4] == 1) {
                domain[k] = "S";
                k++;
            }
            if (channel[5] == 1) {
                domain[k] = "V";
                k++;
            }
            if (channel[6] == 1) {
                domain[k] = "L";
                k++;
            }
            if (channel[7] == 1)
                domain[k] = "I";
        }
    }

    /**
     * Shows a short toast using the application context.
     */
    private void MessageBox(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prints the dimensions and then each row of the matrix to standard output, with tab-separated
     * values and at most four decimals.
     */
    public static void printMatrix(DenseMatrix64F m) {
        System.out.println(String.valueOf(m.getNumRows()) + " X " + String.valueOf(m.getNumCols()));

        DecimalFormat df = new DecimalFormat("#.####");

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < m.getNumRows(); i++) {
            for (int j = 0; j < m.getNumCols(); j++) {
                buffer.append(df.format(m.get(i, j)));
                buffer.append("\t");
            }
            buffer.append("\n");
        }
        System.out.println(buffer.toString());
    }

    /**
     * Reads the width from the first row, so it expects a non-empty rectangular array.
     */
    public static void print(double[][] m) {
        System.out.println(m.length + " X " + m[0].length);

        DecimalFormat df = new DecimalFormat("#.####");

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[0].length; j++) {
                buffer.append(df.format(m[i][j]));
                buffer.append("\t");
            }
            buffer.append("\n");
        }
        System.out.println(buffer.toString());
    }

    /**
     * Prints the array length and then one value per line.
     */
    public static void printD(double[] m) {
        System.out.println("Size " + m.length);
        for (int i = 0; i < m.length; i++)
            System.out.println(m[i]);
    }

    public static void printS(String[] m) {
        System.out.println("Size " + m.length);
        for (int i = 0; i < m.length; i++)
            System.out.println(m[i]);
    }
}
