/*
 * Lets the user start a new univariate sampling and manage the saved ones. onCreate binds the
 * widgets and fills them from the "UserInfo" preferences. It then wires the date picker, the
 * mirroring of the size field into its label, and the capture button, which checks the sample
 * count and passes the field values to UniSampCapture. populaLista reloads the stored scopes into
 * listSamp, which backs both the list adapter and the long-press context menu. The menu records
 * the chosen row in listItemId and listItemName before the open, send, delete or edit action runs
 * on it.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptSamp;
import com.bravavik.photometrixpro.univariate.UniEditPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UniSampPage extends Activity {
    private EditText txtLocal, txtRoi2, txtDate, txtPts;
    private TextView txtRoi1;
    /**
     * Holds the date shown in txtDate. It starts at the current time, is changed by the date
     * listener, and seeds the picker whenever the picker is reopened.
     */
    Calendar myCalendar = Calendar.getInstance();
    private int year, month, day;
    DataControl control;
    /**
     * Rows in the same order as the adapter, so the context menu can look up a row by its
     * position. It is replaced only by populaLista, together with the adapter.
     */
    ArrayList<HashMap<String, String>> listSamp;
    private ListView lstview;
    /**
     * Set by onContextItemSelected and read later by the delete dialog's callback, so the dialog
     * acts on the row last long-pressed.
     */
    String listItemId, listItemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_samp_page);

        // Must run before fillTxtFields and updateLabel, because both write into the fields it
        // looks up.
        getWidgets();
        fillTxtFields();

        // Tapping the count clears it so a new number can be typed. An empty count is then refused
        // by the capture button.
        txtPts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText txtPts = (EditText) v;
                txtPts.setText("");
            }
        });

        // Shows today's date until the user picks another one.
        updateLabel();

        //onClick event (dateEntry) - Calendar
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date held in myCalendar, and a confirmed choice is
                // delivered to the date listener below.
                new DatePickerDialog(UniSampPage.this,
                        date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //Botao Captura
        Button btnCapture = (Button) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cleared or non-numeric count parses as 0 and is refused here, before the capture
                // screen would fail to read it.
                int pts;
                try {
                    pts = Integer.parseInt(txtPts.getText().toString());
                } catch (NumberFormatException e) {
                    pts = 0;
                }
                if (pts < 1) {
                    MessageBox("Please inform the number of samples!");
                    return;
                }
                // Reached only when the count parsed to 1 or more.
                Intent camOpenNextScreen = new Intent(v.getContext(), UniSampCapture.class);
                // All four values are passed as raw text.
                camOpenNextScreen.putExtra("pts", txtPts.getText().toString());
                camOpenNextScreen.putExtra("size", txtRoi2.getText().toString());
                camOpenNextScreen.putExtra("local", txtLocal.getText().toString());
                camOpenNextScreen.putExtra("date", txtDate.getText().toString());
                startActivity(camOpenNextScreen);
            }
        });

        //onText Change - RoiText
        txtRoi2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is not copied, so clearing the field leaves the label at its last
                // non-empty value. Typing "128" and then deleting it shows "128", "12", "1" and
                // keeps "1".
                if (!s.toString().equals("")) {
                    txtRoi1.setText(txtRoi2.getText());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The list is built last, after the input fields are ready.
        populaLista();
    } //onCreate

    /**
     * Rebuilds the list from the database on every call. The old adapter is detached first, and
     * listSamp is replaced so that the context-menu positions match the new rows.
     */
    private void populaLista() {
        lstview.setAdapter(null);
        listSamp = new ArrayList<HashMap<String, String>>();
        control = new DataControl(getApplicationContext());
        List<DataScope> Samps = control.getAllScopes(true, false, false, false);

        for (DataScope s : Samps) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("id", s.getId());
            item.put("date", s.getDate());
            item.put("size", s.getSize());
            // Display text for a square region, for example size "64" gives "64 x 64".
            item.put("sizeText", s.getSize() + " x " + s.getSize());
            item.put("pts", s.getPtos());
            item.put("local", s.getLocal());
            listSamp.add(item);
        }

        // The key array and the view-id array are matched by position, so each map value goes to
        // the view at the same index.
        SpecialAdptSamp adapter = new SpecialAdptSamp(this, listSamp, R.layout.list_item_samp,
                new String[]{"id", "date", "size","sizeText", "pts", "local"},
                new int[]{R.id.id, R.id.date, R.id.size, R.id.sizeText, R.id.pts, R.id.local});

        lstview.setAdapter(adapter);

        //onClick
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read back from the row's id view rather than from listSamp.
                TextView clickS = view.findViewById(R.id.id);
                String clickSText = String.valueOf(clickS.getText());

                openNextPage(clickSText);
            }
        });

        //OnLongClick
        this.registerForContextMenu(lstview);

    }

    /**
     * Stores the id on the application object, where UniSampCalibPage can pick it up, instead of
     * passing it as an intent extra.
     */
    private void openNextPage(String sCalib) {
        //Id Analise
        final PhotoMetrix photoApp = (PhotoMetrix) getApplicationContext();
        photoApp.setSamp(sCalib);

        Intent samp = new Intent(getApplicationContext(), UniSampCalibPage.class);
        startActivity(samp);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only the list gets this menu. The item ids 0 to 3 equal the array index, which
        // onContextItemSelected branches on.
        if (v.getId() == R.id.lstview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("Options");
            String[] menuItems = {"Open item", "Send item", "Delete item", "Edit item"};
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        // info.position is valid for listSamp because that list and the adapter are filled in the
        // same order.
        HashMap<String,String> listItem = listSamp.get(info.position);
        listItemId = listItem.get("id");
        listItemName = listItem.get("local");

        // Id 0 opens, 1 sends, 2 deletes, and any other id, in practice 3, edits.
        if (menuItemIndex == 0) {
            //OPEN item
            openNextPage(listItemId);
        } else if (menuItemIndex == 1) {
            //SEND item
            //Chamada de envio
            String ref, pts, size, local, date;
            ref = listItemId;
            pts = listItem.get("pts");
            size = listItem.get("size");
            local = listItem.get("local");
            date = listItem.get("date");
            sendItem(ref, pts, size, local, date);
        } else if (menuItemIndex == 2) {
            //DELETE item
            deleteItem();
        } else {
            //EDIT item
            String ref, pts, size, local, date;
            ref = listItemId;
            pts = listItem.get("pts");
            size = listItem.get("size");
            local = listItem.get("local");
            date = listItem.get("date");
            editItem(ref,pts,size,local,date);
        }
        return true;
    }

    private void editItem(String idRef, String pts, String size, String local, String date) {
        Intent samp = new Intent(getApplicationContext(), UniEditPage.class);
        // Passes the row's stored values as text extras along with the int extra ctrl set to 1.
        samp.putExtra("ctrl",1);
        samp.putExtra("idRef",idRef);
        samp.putExtra("pts",pts);
        samp.putExtra("size",size);
        samp.putExtra("local",local);
        samp.putExtra("date",date);
        startActivity(samp);
    }

    private void deleteItem() {
        // The confirmation reads listItemId and listItemName when the button is pressed, not when
        // the dialog is built.
        AlertDialog.Builder premioDialog = new AlertDialog.Builder(this);
        premioDialog.setTitle("Bye bye");
        premioDialog.setMessage("Are you sure removing sample " + listItemName + " ?");
        premioDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Verifica se jã existe forma associada
                control = new DataControl(getApplicationContext());
                DataSamp samp = new DataSamp();
                samp.setRef(listItemId);
                // The list is reloaded only when deleteSamp reports success; otherwise the rows
                // stay as they are and a message is shown.
                if (control.deleteSamp(samp)) {
                    populaLista();
                } else{
                    MessageBox("Error, delete saved analysis first!");
                }
                dialog.dismiss();
            }
        });
        premioDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = premioDialog.create();
        alertDialog.show();
    }

    /**
     * Orders rows by id as strings, in descending order. Because strings compare character by
     * character, ids "9" and "10" end up as "9" then "10".
     */
    private void sortDesc(ArrayList<HashMap<String, String>> listSamp) {
        Collections.sort(listSamp, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                String at = a.get("id");
                String bt = b.get("id");
                return bt.compareTo(at);
            }
        });
    }

    //Data
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myYear, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, like Calendar.MONTH, so it is stored unchanged.
            myCalendar.set(Calendar.YEAR, myYear);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    private void updateLabel() {
        // Two-digit day and month, then a four-digit year, separated by slashes.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    private void fillTxtFields() {
        //shared preferences
        SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        txtRoi1.setText(sp.getString("roi", "64"));
        txtRoi2.setText(sp.getString("roi", "64"));
        txtPts.setText(sp.getString("pts", "5"));
    }

    private void getWidgets() {
        txtRoi1 = findViewById(R.id.txtRoi1);
        txtLocal = findViewById(R.id.txtLocal);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDate = findViewById(R.id.txtDate);
        txtPts = findViewById(R.id.txtPts);
        lstview = findViewById(R.id.lstview);
    }

    private void MessageBox(String txt) {
        Toast.makeText(getApplicationContext(),
                txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Goes to UniPage explicitly and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // Opens UniPage and finishes this screen, so going back does not return here.
        Intent protocol = new Intent(getApplicationContext(), UniPage.class);
        startActivity(protocol);
        finish();
    }

    private void sendItem(String ref, String pts, String size, String local, String date) {
        // Needs a network connection and a valid stored email address; if either is missing, a
        // message is shown and nothing is sent.
        if (Tool.isNetworkOnline(getApplicationContext())) {
            SharedPreferences sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
            String email = sp.getString("email", "");
            if (Tool.isEmailValid(email)) {
                //Prossegue envio se email válido
                //Processa e envia

                try {
                    //Pega todos samples deste calibrate
                    int nrSamp = 768;

                    // The row's point count sets the number of columns. Non-numeric text throws
                    // and ends in the catch below.
                    int nrLin = Integer.parseInt(pts);
                    control = new DataControl(getApplicationContext());
                    //Samples do calibrate
                    List<DataSamp> Samps = control.getAllSamp(ref);

                    int ctrl = 0;
                    // One row per histogram entry and one column per stored sample; each sample
                    // fills its own column, indexed by ctrl.
                    String[][] fullParam = new String[nrSamp][nrLin];
                    String[] nameParam = new String[nrLin];

                    for (DataSamp s : Samps) {
                        //retorna o vetor de canais R,G,B
                        String [] paramCanal = Tool.ConvertStringToStrArray(s.getR(), s.getG(), s.getB());
                        //Nomes
                        nameParam[ctrl] = s.getName();
                        //Vetor com todos samples
                        for (int i = 0; i < nrSamp; i++) {
                            // paramCanal needs at least nrSamp entries; a shorter array throws and
                            // the error message is shown.
                            fullParam[i][ctrl] = paramCanal[i];
                        }
                        ctrl++;
                    } //Samples

                    // Header line with a numbered tab-separated label for each column. With pts
                    // "2" and names A and B it is "name_1 - A\tname_2 - B\t" followed by a
                    // newline.
                    String concatName = "";
                    for (int i = 0; i < nrLin; i++) {
                        concatName = concatName + "name_" + (i+1) + " - " + nameParam[i] + "\t";
                    }
                    concatName = concatName + "\n";

                    //Concatena
                    for (int i = 0; i < nrSamp; i++) {
                        for (int j = 0; j < nrLin; j++) {
                            concatName = concatName + fullParam[i][j] + "\t";
                        }
                        concatName = concatName + "\n";
                    }

                    //Send Msgs to Email
                    //TextDescription
                    String sTextDescription = "RGB Histogram" + "\n";
                    sTextDescription = sTextDescription + "# Sampling: " + pts + "\n";
                    sTextDescription = sTextDescription + "Size: " + size + "x" + size + "\n";
                    sTextDescription = sTextDescription + "Local: " + local + "\n";
                    sTextDescription = sTextDescription + "Date: " + date + "\n";

                    // The reply is shown when the request finishes; the screen does not wait.
                    HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
                    task.execute("https://sampling-mailer.example/enviaCal.php", concatName, email, "Univariate sampling", sTextDescription);
                }
                catch(Exception e){
                    MessageBox(e.getMessage());
                }

            } else {
                //Email nao valido
                MessageBox("Please go to Settings and inform email account!");
            }
        } else {
            //no network
            MessageBox("Please check your network connection!");
        }

    }

}//Classe
