/*
 * Shows the form for starting a new univariate channel calibration, together with the list of
 * saved calibrations. onCreate fills the form from the "UserInfo" preferences, wires up the date
 * picker and the capture button, then calls populaLista. populaLista loads scopes from DataControl
 * into listScope and binds them to the ListView. A tap on a row, or a choice in the long-press
 * menu, gathers the row's id, points, size, local and date and passes them on as Intent extras to
 * the final page, the edit page, or the HTTP send. A successful delete rebuilds the list by
 * calling populaLista again.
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
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.SpecialAdptCalPage;
import com.bravavik.photometrixpro.univariate.UniEditPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UniCalibPage extends Activity {

    private TextView txtRoi1;
    private EditText txtPts, txtRoi2, txtLocal, txtDate;
    private ListView lstview;

    /**
     * Row maps shown in the list, each keyed by "id", "date", "size", "ptos" and "local";
     * populaLista rebuilds it and onContextItemSelected reads it by position.
     */
    ArrayList<HashMap<String, String>> listScope;
    DataControl control;

    /**
     * Id and local of the row picked in the context menu; they are set before deleteItem runs, and
     * its dialog callback reads them later.
     */
    String listItemId, listItemLocal;

    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_calib_page);

        txtRoi1 = findViewById(R.id.txtRoi1);
        txtLocal = findViewById(R.id.txtLocal);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDate = findViewById(R.id.txtDate);
        txtPts = findViewById(R.id.txtPts);

        SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The defaults apply when nothing is saved: 5 points and a region size of 64. Both region
        // fields read the same "roi" key.
        txtPts.setText(prefs.getString("pts", "5"));
        txtRoi1.setText(prefs.getString("roi", "64"));
        txtRoi2.setText(prefs.getString("roi", "64"));

        // Tapping the points field clears it so a new count can be typed.
        txtPts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) view).setText("");
            }
        });

        lstview = findViewById(R.id.lstview);

        // myCalendar is a field initialised at construction, so it already holds the current date
        // here and the date field starts with today.
        updateLabel();

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the date last stored in myCalendar; the date listener writes
                // the pick back and reformats the field.
                new DatePickerDialog(UniCalibPage.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        txtLocal.requestFocus();

        Button btnCaptura = findViewById(R.id.btnCapture);
        btnCaptura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is not an integer, including an empty field, counts as zero and
                // reaches the error branch; "abc" gives 0, and "1" fails too because at least 2
                // are needed.
                int pts;
                try {
                    pts = Integer.parseInt(txtPts.getText().toString());
                } catch (NumberFormatException e) {
                    pts = 0;
                }
                if (pts > 1) {
                    Intent i = new Intent(v.getContext(), UniCalibCapture.class);
                    // The extras carry the raw field texts, not the parsed count, and the size is
                    // taken from txtRoi2.
                    i.putExtra("pts", txtPts.getText().toString());
                    i.putExtra("size", txtRoi2.getText().toString());
                    i.putExtra("local", txtLocal.getText().toString());
                    i.putExtra("date", txtDate.getText().toString());
                    startActivity(i);
                } else {
                    MessageBox("Please, at least two samples are required!");
                }
            }
        });

        txtRoi2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // txtRoi1 is copied on every edit that leaves the field not empty.
                if (!txtRoi2.getText().toString().equals("")) {
                    txtRoi1.setText(txtRoi2.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        populaLista();
    }

    private void populaLista() {
        // Clearing the adapter first drops the old rows before the list is rebuilt, which also
        // happens after a delete.
        lstview.setAdapter(null);
        listScope = new ArrayList<HashMap<String, String>>();
        control = new DataControl(this.getApplicationContext());
        List<DataScope> scope = control.getAllScopes(true, true, false, false);
        for (DataScope c : scope) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", c.getId());
            map.put("date", c.getDate());
            map.put("size", c.getSize());
            map.put("ptos", c.getPtos());
            map.put("local", c.getLocal());
            listScope.add(map);
        }

        // Keys and view ids pair up by position, so "id" fills R.id.id, "date" fills R.id.date,
        // and so on through "local".
        SpecialAdptCalPage adapter = new SpecialAdptCalPage(UniCalibPage.this,
                listScope, R.layout.list_item_cal, new String[]{"id", "date",
                "size", "ptos", "local"}, new int[]{R.id.id, R.id.date,
                R.id.size, R.id.ptos, R.id.local});

        lstview.setAdapter(adapter);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position,
                                    long id) {
                // Values are read back from the clicked row's views, then passed to openNextPage
                // in its own argument order.
                TextView id1 = view.findViewById(R.id.id);
                TextView pnts = view.findViewById(R.id.ptos);
                TextView city = view.findViewById(R.id.local);
                TextView data = view.findViewById(R.id.date);
                TextView roi = view.findViewById(R.id.size);

                openNextPage(String.valueOf(id1.getText()), String.valueOf(pnts.getText()), String.valueOf(roi.getText()), String.valueOf(city.getText()), String.valueOf(data.getText()));

            }
        });

        // Registering the list makes a long press call onCreateContextMenu.
        registerForContextMenu(lstview);
    }

    /**
     * Hands the calibration to UniCalibFinalPage; "idRef" carries the stored id, and the other
     * extras use the same keys as a new capture.
     */
    private void openNextPage(String id, String ptos, String size, String local, String data) {
        Intent i = new Intent(getApplicationContext(), UniCalibFinalPage.class);
        i.putExtra("pts", ptos);
        i.putExtra("size", size);
        i.putExtra("local", local);
        i.putExtra("date", data);
        i.putExtra("idRef", id);
        startActivity(i);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids are the array indices 0 to 3, which onContextItemSelected maps back to open,
        // send, delete and edit.
        if (v.getId() == R.id.lstview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("Options");
            String[] menuItems = {"Open item", "Send item", "Delete item", "Edit item"};
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        // info.position indexes listScope directly; this matches the rows because populaLista
        // gives the adapter listScope itself, in the same order.
        HashMap<String, String> selectedItem = listScope.get(info.position);

        listItemId = selectedItem.get("id");
        listItemLocal = selectedItem.get("local");

        // Any id other than 0, 1 or 2 falls through to edit, which is index 3.
        if (menuItemIndex == 0) {
            openNextPage(listItemId, selectedItem.get("ptos"), selectedItem.get("size"), listItemLocal, selectedItem.get("date"));
        } else if (menuItemIndex == 1) {
            sendItem(listItemId, selectedItem.get("ptos"), selectedItem.get("size"), listItemLocal, selectedItem.get("date"));
        } else if (menuItemIndex == 2) {
            deleteItem();
        } else {
            editItem(listItemId, selectedItem.get("ptos"), selectedItem.get("size"), listItemLocal, selectedItem.get("date"));
        }
        return true;
    }

    private void editItem(String id, String ptos, String size, String local, String data) {
        Intent i = new Intent(getApplicationContext(), UniEditPage.class);
        // The extras mirror openNextPage's, plus "ctrl" set to 0 for UniEditPage to read.
        i.putExtra("ctrl", 0);
        i.putExtra("idRef", id);
        i.putExtra("pts", ptos);
        i.putExtra("size", size);
        i.putExtra("local", local);
        i.putExtra("date", data);
        startActivity(i);
    }

    private void deleteItem() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Bye bye");
        // listItemLocal and listItemId are read from fields rather than parameters, so
        // onContextItemSelected must set them before this runs.
        alert.setMessage("Are you sure removing calibration " + listItemLocal + " ?");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                control = new DataControl(UniCalibPage.this.getApplicationContext());
                DataCal toDelete = new DataCal();
                toDelete.setRef(listItemId);
                // Only the ref is set on the DataCal. On success the list is rebuilt; on failure a
                // toast asks that saved analyses be deleted first.
                if (control.deleteCal(toDelete)) {
                    populaLista();
                } else {
                    MessageBox("Error, delete saved analysis first!");
                }
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    private void sortDesc(ArrayList<HashMap<String, String>> photoList) {
        Collections.sort(photoList, new Comparator<HashMap<String, String>>() {
            public int compare(HashMap<String, String> back, HashMap<String, String> front) {
                String string1 = back.get("id");
                String string2 = front.get("id");
                return string2.compareTo(string1);
            }
        });
    }

    /**
     * Holds the date shown in txtDate; it starts at the current date and only the picker listener
     * below changes it.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    private void updateLabel() {
        // The label is a two-digit day and month followed by a four-digit year, separated by
        // slashes; this text is what the "date" extra carries.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    private void MessageBox(String msg) {
        // Every error and status message in this page goes through this short toast.
        Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back starts UniPage as a new activity and finishes this one, so visits do not pile up
        // on the back stack.
        Intent i = new Intent(getApplicationContext(), UniPage.class);
        startActivity(i);
        finish();
    }

    private void sendItem(String id, String points, String roi, String local, String date) {
        // The checks run in order: network first, then a valid stored email. Each failure shows a
        // toast and sends nothing.
        if (Tool.isNetworkOnline(getApplicationContext())) {
            String email = getSharedPreferences("UserInfo", MODE_PRIVATE).getString("email", "");
            if (Tool.isEmailValid(email)) {
                try {
                    String table = "";
                    // points must parse as an integer; a NumberFormatException lands in the catch
                    // below and its message is shown.
                    int ptos = Integer.parseInt(points);
                    control = new DataControl(this.getApplicationContext());
                    List<DataCal> calibracao = control.getAllCals(id);

                    String[] resp;
                    // Conc holds one concentration per point and R one column per point; each
                    // DataCal fills column x, so with 5 points and 5 records x runs from 0 to 4.
                    String[] Conc = new String[ptos];
                    String[][] R = new String[768][ptos];

                    int x = 0;
                    for (DataCal c : calibracao) {
                        // Each record's three channel strings become one array, whose first 768
                        // entries are copied into column x.
                        resp = Tool.ConvertStringToStrArray(c.getR(), c.getG(), c.getB());
                        Conc[x] = c.getConc();
                        for (int i = 0; i < 768; i++) {
                            R[i][x] = resp[i];
                        }
                        x++;
                    }

                    // The header row has one tab-separated label per point; with ptos 2 and
                    // concentrations 0.1 and 0.5 it reads "cal_1 - 0.1\tcal_2 - 0.5\t".
                    for (int j = 0; j < ptos; j++) {
                        table += "cal_" + String.valueOf(j + 1) + " - " + Conc[j] + "\t";
                    }
                    table += "\n";

                    // Then come 768 rows, each holding the values at that index across all points,
                    // with a tab after every value.
                    for (int zz = 0; zz < 768; zz++) {
                        for (int h = 0; h < ptos; h++) {
                            table += R[zz][h] + "\t";
                        }
                        table += "\n";
                    }

                    // The body lists the point count, the region as size by size (64 gives
                    // "64x64"), the local and the date.
                    String emailbody = "RGB Histogram\n";
                    emailbody += "# Calibration: " + points + "\n";
                    emailbody += "Size: " + roi + "x" + roi + "\n";
                    emailbody += "Local: " + local + "\n";
                    emailbody += "Date: " + date + "\n";

                    // The lambda shows any text HttpAsyncTask reports as a toast; the second
                    // argument is "Email sent to" followed by the stored address.
                    HttpAsyncTask http = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
                    // After the endpoint come the table, the address, the subject and the body, in
                    // that order.
                    http.execute("https://calib-server.example/enviaCal.php", table, email, "Univariate channels calibration", emailbody);
                } catch (Exception ex) {
                    // Any exception thrown in this block, including a failed parse, is shown as a
                    // toast with its message.
                    MessageBox(ex.getMessage());
                }
            } else {
                MessageBox("Please go to Settings and inform email account!");
            }
        } else {
            MessageBox("Please check your network connection!");
        }
    }

}
