/*
 * Lists the univariate vector sampling sets stored through DataControl and lets the user start a
 * new capture or act on an existing set. onCreate fills the ROI size and point count from the
 * UserInfo preferences, wires the date picker and the capture button, and calls populaLista, which
 * rebuilds listSamp and the adapter from the database. The context menu looks up the long-pressed
 * row in listSamp by position, so listSamp must keep the adapter's order. The row's id and local
 * are kept in listItemId and listItemName for the delete dialog. A row can be opened, emailed as a
 * tab-separated table, deleted, edited or copied into a new scope.
 */
package com.bravavik.photometrixpro.univariate.Vector;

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

public class UniVectorSampPage extends Activity {

    private EditText txtDate;
    private EditText txtLocal;
    private EditText txtRoi2;
    private TextView txtRoi1;
    private EditText txtPts;

    /**
     * Recreated by populaLista, deleteItem and sendItem; copyItem calls addScopeId on whatever
     * instance is held at that moment.
     */
    DataControl control;
    /**
     * listItemId and listItemName are set by onContextItemSelected and read later by the delete
     * confirmation dialog.
     */
    String listItemId;
    String listItemName;
    /**
     * Rows in adapter order; each map holds id, date, size, sizeText, pts and local for one scope.
     */
    ArrayList<HashMap<String, String>> listSamp;
    private ListView lstview;

    private int year, month, day;
    /**
     * Starts at the current time and holds the date chosen in the picker; updateLabel writes it
     * into txtDate.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_samp_page);

        txtRoi1 = findViewById(R.id.txtRoi1);
        txtLocal = findViewById(R.id.txtLocal);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDate = findViewById(R.id.txtDate);
        txtPts = findViewById(R.id.txtPts);
        lstview = findViewById(R.id.lstview);
        SharedPreferences UserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);

        // Both ROI fields start from the same stored roi value, defaulting to "64"; pts defaults
        // to "5".
        txtRoi1.setText(UserInfo.getString("roi", "64"));
        txtRoi2.setText(UserInfo.getString("roi", "64"));
        txtPts.setText(UserInfo.getString("pts", "5"));
        // Tapping the points field clears it so a new count can be typed.
        txtPts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) v).setText("");
            }
        });

        updateLabel();
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently in myCalendar, and its result goes to the
                // date listener, which updates both myCalendar and txtDate.
                new DatePickerDialog(UniVectorSampPage.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button btnCapture = findViewById(R.id.btnCapture);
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
                // All values travel as text; the size extra comes from txtRoi2, so the editable
                // ROI field is the one the capture page receives.
                Intent goToPage = new Intent(v.getContext(), UniVectorSampCapture.class);
                goToPage.putExtra("pts", txtPts.getText().toString());
                goToPage.putExtra("size", txtRoi2.getText().toString());
                goToPage.putExtra("local", txtLocal.getText().toString());
                goToPage.putExtra("date", txtDate.getText().toString());
                startActivity(goToPage);
            }
        });

        txtRoi2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence editable, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence editable, int i, int i1, int i2) {
                // Copies each edit of the editable ROI size into the txtRoi1 label so both show
                // the same value.
                if (!editable.equals("")) {txtRoi1.setText(txtRoi2.getText());}
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        populaLista();
    }//onCreate

    private void populaLista() {
        // Detaching the adapter and building a fresh listSamp keeps context-menu positions matched
        // to the new rows after a delete.
        lstview.setAdapter(null);
        listSamp = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> item;

        control = new DataControl(getApplicationContext());
        List<DataScope> ds = control.getAllScopes(true,false,false, true);
        for (DataScope dados : ds) {
            item = new HashMap<String, String>();

            item.put("id", dados.getId());
            item.put("date", dados.getDate());
            item.put("size", dados.getSize());
            // Display form of the square ROI, e.g. a size of 64 becomes "64 x 64".
            item.put("sizeText", dados.getSize() + " x " + dados.getSize());
            item.put("pts", dados.getPtos());
            item.put("local", dados.getLocal());

            listSamp.add(item);
        }

        // Each key in the first array binds to the view id at the same index in the second, so
        // both arrays must stay the same length and order.
        SpecialAdptSamp adapter = new SpecialAdptSamp(UniVectorSampPage.this, listSamp,
                R.layout.list_item_samp,
                new String[]{"id", "date", "size", "sizeText", "pts", "local",},
                new int[]{R.id.id, R.id.date, R.id.size, R.id.sizeText,
                        R.id.pts, R.id.local});
        lstview.setAdapter(adapter);

        // Selecting single ListView item
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getting values from selected ListItem
                TextView lblRef = view.findViewById(R.id.id);
                // The scope id is read back from the tapped row's id TextView rather than from
                // listSamp.
                String ref = String.valueOf(lblRef.getText());

                // Starting new intent
                openNextPage(ref);
            }
        });
        registerForContextMenu(lstview);
    }

    /**
     * Stores the chosen scope id on the PhotoMetrix application object instead of passing it as an
     * intent extra, then starts UniVectorSampCalibPage.
     */
    private void openNextPage(String ref) {
        PhotoMetrix photoMetrix = (PhotoMetrix) getApplicationContext();
        photoMetrix.setSamp(ref);
        Intent goToPage = new Intent(getApplicationContext(), UniVectorSampCalibPage.class);
        startActivity(goToPage);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu item ids are the array indexes 0 to 4, which onContextItemSelected maps back to
        // actions.
        if (v.getId() == R.id.lstview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("Options");
            String[] menuItems = {"Open item", "Send item", "Delete item", "Edit item", "Copy to Mult.Channels"};
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        // info.position indexes listSamp directly; this matches because populaLista adds rows to
        // listSamp in the same order the adapter shows them.
        HashMap<String, String> listItem = listSamp.get(info.position);
        listItemId = listItem.get("id");
        listItemName = listItem.get("local");
        String pts = listItem.get("pts");
        String size = listItem.get("size");
        String local = listItem.get("local");
        String date = listItem.get("date");

        // Index 4, and any other id not matched above, falls through to the final else and copies
        // the item.
        if (menuItemIndex == 0) {
            openNextPage(listItemId);
        } else if (menuItemIndex == 1) {
            sendItem(listItemId, pts, size, local, date);
        } else if (menuItemIndex == 2) {
            deleteItem();
        } else if (menuItemIndex == 3) {
            editItem(listItemId, pts, size, local, date );
        } else {
            copyItem(listItemId,pts, size, local, date );
        }
        return true;
    }

    private void editItem(String ref, String pts, String size, String local, String date) {
        Intent goToPage = new Intent(getApplicationContext(), UniEditPage.class);
        // ctrl is sent as the int 1, together with the row's current values, for UniEditPage to
        // show.
        goToPage.putExtra("ctrl", 1);
        goToPage.putExtra("idRef", ref);
        goToPage.putExtra("pts", pts);
        goToPage.putExtra("size", size);
        goToPage.putExtra("local", local);
        goToPage.putExtra("date", date);
        startActivity(goToPage);
    }

    private void deleteItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bye bye");
        builder.setMessage("Are you sure removing sample " + listItemName + " ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Remove selected item from db
                control = new DataControl(getApplicationContext());
                DataSamp ds = new DataSamp();
                    ds.setRef(listItemId);
                // A true result rebuilds the list; false leaves it unchanged and tells the user to
                // delete saved analyses first.
                if (control.deleteSamp(ds)) {
                    populaLista();
                } else {
                    MessageBox("Error, delete saved analysis first!");
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sorts rows by id in descending string order; comparison is character by character, so "9"
     * comes before "10".
     */
    private void sortDesc(ArrayList<HashMap<String, String>> tipo) {
        Collections.sort(tipo, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> s1, HashMap<String, String> s2) {
                String i1 = s1.get("id");
                String i2 = s2.get("id");
                return i2.compareTo(i1);
            }
        });
    }

    private void updateLabel() {
        // Zero-padded day/month/year, e.g. day 5 of month 3 shows as 05/03 followed by the
        // four-digit year.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // Both the picker's monthOfYear and Calendar.MONTH are zero-based, so the value is
            // stored unchanged and the formatter adds one when it prints MM.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    private void MessageBox(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new UniVectorPage is started and this activity is finished.
     */
    public void onBackPressed() {
        Intent goToPage = new Intent(getApplicationContext(), UniVectorPage.class);
        startActivity(goToPage);
        finish();
    }

    /**
     * Creates a new scope with the row's date, size and points, its local suffixed with " copied",
     * univar set to "true" and the other flags to "false". It then copies every sample of the
     * original scope into it, with enable reset to "true". Exceptions are shown as a toast.
     */
    private void copyItem(String ref, String pts, String size, String local, String date) {
        DataScope scope;
        String idScope;
        try {
            //SAVE RGB DATA
            //Create Scope to guide data destiny
            scope = new DataScope();
            scope.setDate(date);
            scope.setSize(size);
            scope.setPtos(pts);
            scope.setLocal(local + " copied");
            // Flags are stored as the strings "true" and "false".
            scope.setUnivar(String.valueOf(true));
            scope.setCal(String.valueOf(false));
            scope.setPls(String.valueOf(false));
            scope.setVector(String.valueOf(false));
            //Call to create a new scope
            long idTemp = control.addScopeId(scope);
            idScope = String.valueOf(idTemp);
            //Copy the samples of the original scope to the new one
            //Put data into the class
            control = new DataControl(getApplicationContext());
            List<DataSamp> ds = control.getAllSamp(ref);
            for (DataSamp dados : ds) {
                DataSamp data = new DataSamp();
                data.setR(dados.getR());
                data.setG(dados.getG());
                data.setB(dados.getB());
                data.setEnable(String.valueOf(true));
                data.setName(dados.getName());
                // The new scope's id, as text, becomes each copied sample's ref, which links the
                // copies to the new scope.
                data.setRef(idScope);
                //After populating the class, call to save it to database
                control.addSamp(data);
            }
        } catch (Exception e) {
            MessageBox(e.getMessage());
            return;
        }

        MessageBox("Data copied successfully!");
    }


    /**
     * Needs a network connection and a valid email stored in UserInfo; when either is missing, a
     * toast says which one and nothing is sent.
     */
    private void sendItem(String ref, String ptos, String size, String local, String date) {
        if(Tool.isNetworkOnline(getApplicationContext())){
            SharedPreferences UserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
            String email = UserInfo.getString("email", "");
            if(Tool.isEmailValid(email)){
                try{
                    // ptos sizes the columns; a non-numeric value throws
                    // NumberFormatException, which the catch below shows as a toast.
                    int pontos = Integer.parseInt(ptos);
                    // Each sample contributes 256 * 3 = 768 values, read from the array that
                    // ConvertStringToStrArray builds from its R, G and B strings.
                    int tamanho = 256*3;
                    control = new DataControl(getApplicationContext());
                    List<DataSamp> ds = control.getAllSamp(ref);
                    String[] names = new String[pontos];
                    // Stored transposed: one row per value index and one column per sample, so the
                    // emailed table has 768 lines with one tab-separated column per sample.
                    String[][] values = new String[tamanho][pontos];
                    int ctrl = 0;
                    // ctrl is the sample's column index; more samples than pontos overrun names and
                    // throw, and the catch shows that as a toast.
                    for (DataSamp dados : ds) {
                        String[] parts = Tool.ConvertStringToStrArray(
                                dados.getR(),dados.getG(),dados.getB());
                        names[ctrl] = dados.getName();
                        for(int k=0;k<tamanho;k++){
                            values[k][ctrl] = parts[k];
                        }
                        ctrl++;
                    }
                    String data = "";
                    for(int k=0;k<ds.size();k++) {
                        // Header line, e.g. with two samples named A and B: "name_1 - A\tname_2 -
                        // B\t".
                        data += "name_" + String.valueOf(k+1) + " - " + names[k] + "\t";
                    }
                    data += "\n";

                    for(int i=0;i<tamanho;i++){
                        for(int j=0;j<ds.size();j++) {
                                data += values[i][j] + "\t";
                        }
                        data += "\n";
                    }
                    String comment = "RGB Histogram\n";
                    comment += "# Sampling: " + ptos + "\n";
                    comment += "Size: " + size + "x" + size + "\n";
                    comment += "Local: " + local + "\n";
                    comment += "Date: " + date + "\n";
                    HttpAsyncTask bt = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
                    bt.execute("https://calibration-mail.example/enviaCal.php", data, email, "Univariate vector sampling", comment);
                }catch (Exception e) {
                    MessageBox(e.getMessage());
                }
            }else{MessageBox("Please go to Settings and inform email account!");}
        }else {MessageBox("Please check your network connection!");}
    }



}//Main Class
