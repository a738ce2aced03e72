/*
 * Shows the stored PLS sample sets, starts a new capture with region size, point count, place and
 * date, and acts on existing sets by tap or long-press menu. populaLista loads scopes from
 * DataControl into listSamp. listSamp backs the adapter and is also indexed by menu position, so
 * the two must stay in the same order. The context menu stores the chosen row's id and place in
 * fields that deleteItem's confirmation reads later. Sending builds a tab-separated table in
 * GetDatatask and posts it with a short header through HttpAsyncTask. Copying clones the set into
 * a new scope as DataMult or DataSamp rows.
 */
package com.bravavik.photometrixpro.pls;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataPls;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptSamp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MultiPlsSampPage extends AppCompatActivity {

    /**
     * Id and place of the row last chosen in the context menu; deleteItem's YES handler reads them
     * after the dialog is dismissed, so onContextItemSelected must set them before the dialog
     * opens.
     */
    String listItemId, listItemLocal;
    /**
     * Recreated in populaLista, in the delete handler and in GetDatatask; the copy methods start
     * with whichever instance is current when they are called.
     */
    DataControl control;
    private EditText txtDate, txtPts, txtLocal, txtRoi2;
    private TextView txtRoi1;
    private ListView lstview;
    private int year;
    private int month;
    private int day;
    /**
     * Holds the date shown in txtDate; it starts at the current moment and is changed only by the
     * date picker listener.
     */
    Calendar myCalendar = Calendar.getInstance();
    ToggleButton knowconc;

    /**
     * One map per scope with keys id, date, size, sizetext, pts and local; rebuilt by populaLista
     * and indexed by context-menu position.
     */
    ArrayList<HashMap<String, String>> listSamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_samp_page);

        txtRoi1 = findViewById(R.id.txtRoi1);
        txtLocal = findViewById(R.id.txtLocal);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDate = findViewById(R.id.txtDate);
        txtPts = findViewById(R.id.txtPts);
        lstview = findViewById(R.id.lstview);
        knowconc = findViewById(R.id.toggleConc);

        // Both size fields are seeded from the same stored roi value, with 64 as the default; pts
        // defaults to 5 when no preference is stored.
        SharedPreferences prefs = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        txtRoi1.setText(prefs.getString("roi", "64"));
        txtRoi2.setText(prefs.getString("roi", "64"));
        txtPts.setText(prefs.getString("pts", "5"));
        txtPts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the point count clears it, so a new number can be typed without erasing
                // the old one first.
                EditText clicked = (EditText) view;
                clicked.setText("");
            }
        });
        // Atribui data inicial no campo data
        updateLabel();

        txtDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the date held in myCalendar, and the chosen date comes back
                // through the date listener below.
                new DatePickerDialog(MultiPlsSampPage.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final Button btnCapturer = findViewById(R.id.btnCapture);
        btnCapturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abre a tela camera para importar as amostras
                Intent nextPage = new Intent(v.getContext(), MultiPlsSampCapture.class);
                // envia parâmetros ...
                nextPage.putExtra("pts", txtPts.getText().toString());
                // Every value goes to the capture screen as a string read from the fields, except
                // knowconc, which is sent as a boolean; size is taken from txtRoi2, the editable
                // field.
                nextPage.putExtra("size", txtRoi2.getText().toString());
                nextPage.putExtra("local", txtLocal.getText().toString());
                nextPage.putExtra("date", txtDate.getText().toString());
                nextPage.putExtra("knowconc", knowconc.isChecked());
                startActivity(nextPage);
            }
        });

        // assim que o texto for alterado copia o tamanho para txtRoi1
        txtRoi2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text is skipped, so clearing txtRoi2 leaves txtRoi1 showing the last size
                // instead of a blank.
                if (!s.toString().equals("")) {
                    txtRoi1.setText(txtRoi2.getText());
                }

            }
        });

        populaLista();

    }

    /**
     * Rebuilds the list from the database on every call. The adapter is detached first, listSamp
     * is replaced with a new list, and each scope returned by getAllScopes with these four flags
     * becomes one map.
     */
    private void populaLista() {
        lstview.setAdapter(null);
        listSamp = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> item;

        control = new DataControl(getApplicationContext());
        for (DataScope cn : control.getAllScopes(false, false, true, false)) {

            item = new HashMap<String, String>();

            item.put("id", cn.getId());
            item.put("date", cn.getDate());
            item.put("size", cn.getSize());
            // Display text for the square region; for example, a size of 64 gives "64 x 64".
            item.put("sizetext", cn.getSize() + " x " + cn.getSize());
            item.put("pts", cn.getPtos());
            item.put("local", cn.getLocal());
            listSamp.add(item);
        }

        SpecialAdptSamp adptSamp = new SpecialAdptSamp(
                this,
                listSamp,
                R.layout.list_item_samp,
                new String[]{
                        "id",
                        "date",
                        "size",
                        "sizetext",
                        "pts",
                        "local"},
                new int[]{
                        R.id.id,
                        R.id.date,
                        R.id.size,
                        R.id.sizeText,
                        R.id.pts,
                        R.id.local
                });
        lstview.setAdapter(adptSamp);

        //p abrir req clique em um item
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the row's bound id view, which the adapter filled from the
                // map's "id" key.
                TextView mTxtId = view.findViewById(R.id.id);
                String selId = String.valueOf(mTxtId.getText()); // recebe o Id da amostra selecionado
                // ação caso clique, avança p prox tela, de escolhas
                openNextPage(selId);
            }
        });

        // register context menu
        registerForContextMenu(lstview);

    }

    /**
     * Stores the sample id in the application object so later screens can read it, and also passes
     * it as idRefSamp; ctrl 1 tells the next screen that it was opened from this sample list.
     */
    private void openNextPage(String targ) {
        // Passa as variaveis globalmente // vc pega pel GETAPPLICATION
        ((PhotoMetrix) getApplicationContext()).setSamp(targ);

        Intent nextPage = new Intent(getApplicationContext(), MultiPlsSampCalPage.class);
        // envia parâmetros ...
        nextPage.putExtra("idRefSamp", targ);
        nextPage.putExtra("ctrl", 1);

        // envia classe p chamar tela
        startActivity(nextPage);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only the sample list gets this menu. Item ids are the array positions 0 to 5, and
        // onContextItemSelected matches them by number, so reordering menuItems changes which
        // action each entry runs.
        if (v.getId() == R.id.lstview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            menu.setHeaderTitle("Options");
            String[] menuItems = {
                    "Open item",
                    "Send item",
                    "Delete item",
                    "Edit item",
                    "Copy to PCA",
                    "Copy to Vector_RGB"
            };
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        // info.position indexes listSamp directly; this holds because the adapter was built from
        // listSamp in the same order.
        HashMap<String, String> mapp = listSamp.get(info.position);

        listItemId = mapp.get("id");
        listItemLocal = mapp.get("local"); // vai exibir o nome da lista

        if (menuItemIndex == 0) { // open list
            openNextPage(mapp.get("id")); // p abrir em outra tela Ref e Cal

        } else if (menuItemIndex == 1) { // send mail
            // caso seja necessário ENVIAR o resultato por email
            sendItem(mapp.get("id"),
                    mapp.get("pts"),
                    mapp.get("size"),
                    mapp.get("local"),
                    mapp.get("date"));

        } else if (menuItemIndex == 2) { // delete
            deleteItem();

        } else if (menuItemIndex == 3) { // edit
            editItem(
                    listItemId,
                    mapp.get("pts"),
                    mapp.get("size"),
                    mapp.get("local"),
                    mapp.get("date"));

        } else if (menuItemIndex == 4) { // copy to PCA

            copyItemPca(
                    listItemId,
                    mapp.get("pts"),
                    mapp.get("size"),
                    listItemLocal,
                    mapp.get("date")
            );

        } else {
            // Every id not matched above, which here is only 5, copies the set for the vector RGB
            // screen.
            copyItemVector(
                    listItemId,
                    mapp.get("pts"),
                    mapp.get("size"),
                    listItemLocal,
                    mapp.get("date")
            );
        }

        return true;

    }

    /**
     * Needs a network connection and a valid e-mail saved under UserInfo. Once GetDatatask's
     * table is built, it adds a header with point count, size, place and date, and posts both
     * through HttpAsyncTask. A reply containing "Ok" counts as sent; any other reply, or an
     * exception's message, is shown as a toast.
     */
    private void sendItem(String refSamp, String ptos, String size, String local, String date) {
        if (Tool.isNetworkOnline(getApplicationContext())) {
            // acessa os dados do usuário e recupera o e-mail
            SharedPreferences settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            String email = settings.getString("email", "");

            if (Tool.isEmailValid(email)) {
                try {
                    // The task gets the point count and the sample id; the mail is posted from
                    // its onPostExecute, once the table is built.
                    GetDatatask myTask = new GetDatatask() {
                        @Override
                        protected void onPostExecute(String table) {
                            super.onPostExecute(table);

                            // 1º informações
                            String nota = "RGB Histogram\n";
                            nota += "# Samples: " + ptos + "\n";
                            nota += "Size: " + size + "x" + size + "\n";
                            nota += "Local: " + local + "\n";
                            nota += "Date: " + date + "\n";

                            // envia o email para o usuário
                            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
                            task.execute(
                                    "https://mail-relay.example/enviaMulti.php",
                                    table,
                                    email,
                                    "Multivariate PLS samples",
                                    nota
                            );
                        }
                    };
                    // envia o nº de pontos e o index da amostra p gerar os dados
                    myTask.execute(ptos, refSamp);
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

    // para editar uma amostra existente
    private void editItem(String id, String pts, String size, String local, String date) {
        // ctrl 1 marks the edited item as a sample rather than a reference; the row's id is sent
        // under the idRef key.
        Intent nextPage = new Intent(getApplicationContext(), MultiPlsEditPage.class);
        // envia parâmetros ... faz a distinção de ref ou sample no editpage
        nextPage.putExtra("ctrl", 1); // sample distinguish
        nextPage.putExtra("idRef", id);
        nextPage.putExtra("pts", pts);
        nextPage.putExtra("size", size);
        nextPage.putExtra("local", local);
        nextPage.putExtra("date", date);
        // envia classe p chamar tela
        startActivity(nextPage);

    }

    // deleta a amostra selecionada
    private void deleteItem() {

        // ativa janela de alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Asks for confirmation before deleting the set in listItemId, naming it by listItemLocal.
        builder.setTitle("Bye bye");
        builder.setMessage("Are you sure removing sample " + listItemLocal + " ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                control = new DataControl(getApplicationContext());

                DataPls samp = new DataPls();
                // vai deletar a amostra na tabela PLS
                samp.setRef(listItemId);

                boolean ok;
                // deletePlsSamp returns false while a saved PLS analysis uses the set; the list is
                // reloaded only on success, and on failure the user is told to delete its saved
                // analyses first.
                ok = control.deletePlsSamp(samp);

                if (ok) {
                    populaLista();
                } else {
                    MessageBox("Error, delete saved analysis first!");
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    // monta o texto com os dados das amostras
    class GetDatatask extends AsyncTask<String, Void, String> {
        /**
         * Shown from onPreExecute while the table is built, and dismissed in onPostExecute.
         */
        ProgressDialog pdLoading;

        GetDatatask() {
        }

        //this method will be running on UI thread
        @Override
        protected void onPreExecute() {
            pdLoading = new ProgressDialog(MultiPlsSampPage.this);
            pdLoading.setTitle("Parsing data... wait");
            pdLoading.show();
        }

        /**
         * params[0] is the point count and params[1] the sample id. Each DataPls row becomes one
         * column filled with the first 768 values from Tool.ConvertStringToStrArray. The output is
         * a header line of "name - conc" cells, then 768 lines with one value per column, each
         * cell ending in a tab. For example, pts 2 with rows A (conc 1) and B (conc 2) gives "A -
         * 1\tB - 2\t\n" followed by 768 lines of two tab-ended values.
         */
        @Override
        protected String doInBackground(String... params) {
            // recebe o nº de pontos e o index da amostra

            String[] vet, vetConc, vetNames;

            String uri = "";
            int pts = Integer.parseInt(params[0]); // nº de amostras

            control = new DataControl(getApplicationContext());

            List<DataPls> list = control.getAllPlsSamp(params[1]); // ou Cal ou Samp

            vetConc = new String[pts];
            vetNames = new String[pts];
            // 768 rows by pts columns; if fewer rows than pts are returned, the unfilled cells
            // stay null and are printed as "null".
            String[][] vetAmosGraf = new String[768][pts];

            // Counts the columns filled so far, then is reused as the column index in both output
            // loops.
            int column = 0;

            for (DataPls lc : list) {
                vet = Tool.ConvertStringToStrArray(lc.getR(), lc.getG(), lc.getB()); // vet guarda amostras dessa especie

                vetConc[column] = lc.getConc();
                vetNames[column] = lc.getName();

                for (int y = 0; y < 768; y++) { // inclui 768 amostras do Cal ou unit
                    vetAmosGraf[y][column] = vet[y];
                }
                column++;
            }

            // 1º primeiro a montagem do cabeçalho separado por tabs: specie - conc
            for (column = 0; column < pts; column++) {
                uri += vetNames[column] + " - " + vetConc[column] + "\t";
            }
            uri += "\n";
            // 2º depois os canais
            for (int x = 0; x < 768; x++) { // 768 canais
                for (column = 0; column < pts; column++) {
                    uri += vetAmosGraf[x][column] + "\t";
                }
                uri += "\n"; // muda de linha a cada canal
            }
            return uri;

        }

        //this method will be running on UI thread
        @Override
        protected void onPostExecute(String s) {
            pdLoading.dismiss();
        }

        @Override
        protected void onCancelled() {
        }

    }

    // ordena o array por id desc
    private void sortDesc(ArrayList<HashMap<String, String>> arrayToSort) {
        // Ids are compared as strings, so the order is lexicographic; in descending order "9"
        // comes before "10" because '9' > '1'.
        Collections.sort(arrayToSort, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> stringStringHashMap, HashMap<String, String> t1) {

                String id1 = stringStringHashMap.get("id");
                String id2 = t1.get("id");
                //descending order
                return id2.compareTo(id1);
            }
        });
    }

    // encapsula codigo data ...
    private void updateLabel() {

        // Two-digit day and month, four-digit year, formatted with the device locale.
        String myFormat = "dd/MM/yyyy"; // mostra data somente não precisa ter hora
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    /*
         * geração do picker
         */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // return formato preferencial de dat
            updateLabel();

        }

    };

    /**
     * Short toast on the application context; used for every status and error message on this
     * screen.
     */
    private void MessageBox(String s) {
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back always starts MultiPlsPage as a new activity instead of calling the default back
        // handling.
        Intent nextPage = new Intent(getApplicationContext(), MultiPlsPage.class);
        startActivity(nextPage);
    }

    /**
     * Clones the set into a new scope whose four type flags are all "false" and whose place ends
     * in " copied". Each DataPls row's R, G and B then become a DataMult tied to the new scope id
     * and named "sample" plus its concentration; for example, conc 0.5 gives "sample0.5".
     */
    private void copyItemPca(String refSamp, String ptos, String size, String local, String getDate) {
        try {

            DataScope scope = new DataScope();
            scope.setDate(getDate);
            scope.setSize(size);
            scope.setPtos(ptos);
            scope.setLocal(local + " copied");

            scope.setUnivar(String.valueOf(false));
            scope.setCal(String.valueOf(false));
            scope.setPls(String.valueOf(false));
            scope.setVector(String.valueOf(false));

            // cria o novo scope e guarda o index
            String index = String.valueOf((control.addScopeId(scope)));

            control = new DataControl(getApplicationContext());

            // Rows are read from the source sample id, while each copy's ref is the new scope id
            // returned by addScopeId.
            List<DataPls> list2 = control.getAllPlsSamp(refSamp);

            for (DataPls lc : list2) {

                DataMult rgb = new DataMult();

                rgb.setR(lc.getR());
                rgb.setG(lc.getG());
                rgb.setB(lc.getB());
                rgb.setEnable(String.valueOf(true));
                rgb.setName("sample" + lc.getConc());
                rgb.setRef(index);
                control.addMult(rgb);

            }

        } catch (Exception e) {
            MessageBox(e.getMessage());
            return;
        }
        MessageBox("Data copied successfully!");
    }

    /**
     * Works like copyItemPca, but the new scope is flagged univar and vector, and the rows are
     * stored as DataSamp through addSamp.
     */
    private void copyItemVector(String refSamp, String ptos, String size, String local, String getDate) {
        try {

            DataScope scope = new DataScope();
            scope.setDate(getDate);
            scope.setSize(size);
            scope.setPtos(ptos);
            scope.setLocal(local + " copied");

            scope.setUnivar(String.valueOf(true));
            scope.setCal(String.valueOf(false));
            scope.setPls(String.valueOf(false));
            scope.setVector(String.valueOf(true));

            // cria o novo scope e guarda o index
            String index = String.valueOf((control.addScopeId(scope)));

            control = new DataControl(getApplicationContext());

            List<DataPls> list2 = control.getAllPlsSamp(refSamp);

            for (DataPls lc : list2) {

                DataSamp rgb = new DataSamp();

                rgb.setR(lc.getR());
                rgb.setG(lc.getG());
                rgb.setB(lc.getB());
                rgb.setEnable(String.valueOf(true));
                rgb.setName("sample" + lc.getConc());
                rgb.setRef(index);
                control.addSamp(rgb);

            }

        } catch (Exception e) {
            MessageBox(e.getMessage());
            return;
        }
        MessageBox("Data copied successfully!");
    }

}
