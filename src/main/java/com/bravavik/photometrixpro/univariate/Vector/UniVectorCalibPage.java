/*
 * Lists the stored calibration scopes and lets the user set up and start a new vector calibration
 * capture. onCreate reads saved defaults into the form and wires the capture button, date picker
 * and size-field mirroring, then populaLista loads scopes from DataControl into the list. A tap on
 * a row opens UniVectorCalibFinalPage. A long press opens a context menu whose handler stores the
 * chosen row's id and location in fields before dispatching to open, send, delete, edit or copy.
 * listScope is both the adapter's data and the source the context menu indexes by position, so the
 * two must be built together.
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

public class UniVectorCalibPage extends Activity {
        private int year;
        private int month;
        private int day;
        private ListView lstview;
        private EditText txtDate;
        private EditText txtPts;
        private EditText txtLocal;
        private EditText txtRoi2;
        private TextView txtRoi1;
        /**
         * Starts at the current date; the date listener writes the picked day into it and
         * updateLabel formats it into txtDate.
         */
        Calendar myCalendar = Calendar.getInstance();
        /**
         * Set in onContextItemSelected and read later by the delete dialog's YES handler, so they
         * always hold the last row chosen from the context menu.
         */
        String listItemId, listItemLocal;
        /**
         * Built by populaLista in the same order as the adapter rows, so a list position is also
         * an index into this list.
         */
        ArrayList<HashMap<String, String>> listScope;
        /**
         * Replaced with a new DataControl by populaLista, the delete handler, sendItem and
         * copyItem; copyItem uses the existing one before replacing it.
         */
        DataControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_uni_calib_page);
            txtRoi1 = findViewById(R.id.txtRoi1);
            txtLocal = findViewById(R.id.txtLocal);
            txtRoi2 = findViewById(R.id.txtRoi2);
            txtDate = findViewById(R.id.txtDate);
            txtPts = findViewById(R.id.txtPts);
            // Missing preferences fall back to "5" points and "64" for size; both size fields read
            // the same "roi" key.
            SharedPreferences userDetails = UniVectorCalibPage.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
            txtPts.setText(userDetails.getString("pts","5"));
            txtRoi1.setText(userDetails.getString("roi","64"));
            txtRoi2.setText(userDetails.getString("roi","64"));
            // Tapping the points field wipes its text so a new count can be typed; the old value
            // is not restored.
            txtPts.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                            ((EditText)v).setText("");
                    }});
            lstview = findViewById(R.id.lstview);
            // Fills txtDate with today's date before any pick is made.
            updateLabel();
            txtDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The dialog opens on the date held in myCalendar, and a confirmed
                            // pick goes to the date listener below.
                            new DatePickerDialog(UniVectorCalibPage.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }});
            txtLocal.requestFocus();
            Button btnCapture = findViewById(R.id.btnCapture);
            btnCapture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                            // Empty or non-numeric text parses to 0, so "", "abc" and "1" are all
                            // rejected while "2" or more starts the capture.
                            int ptsCount;
                            try {
                                    ptsCount = Integer.parseInt(txtPts.getText().toString());
                            } catch (NumberFormatException e) {
                                    ptsCount = 0;
                            }
                            if (ptsCount>1) {
                                    Intent it = new Intent(v.getContext(), UniVectorCalibCapture.class);
                                    // The raw field text is sent, not the parsed number, so the
                                    // capture screen parses it again.
                                    it.putExtra("pts", txtPts.getText().toString());
                                    // Size is taken from txtRoi2; txtRoi1 only mirrors it for
                                    // display.
                                    it.putExtra("size", txtRoi2.getText().toString());
                                    it.putExtra("local", txtLocal.getText().toString());
                                    it.putExtra("date", txtDate.getText().toString());
                                    startActivity(it);
                            } else
                                    MessageBox("Please, at least two samples are required!");
                    }});
            // Copies each non-empty change of txtRoi2 into txtRoi1; clearing txtRoi2 leaves
            // txtRoi1 showing its last value.
            txtRoi2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (!(s.toString().equals("")))
                                    txtRoi1.setText(txtRoi2.getText());
                    }
                    @Override
                    public void afterTextChanged(Editable s) { } });
            // Runs after all views are bound, since it sets the adapter on lstview.
            populaLista();
    }

    /**
     * Reloads scopes from the database, turns each into a map whose keys match the adapter's
     * from-array, then attaches the adapter, the row tap handler and the context menu.
     */
    private void populaLista() {
            // Detaches the old adapter before listScope is replaced, so the list never shows rows
            // from the discarded list.
            lstview.setAdapter(null);
            listScope = new ArrayList<>();
            control = new DataControl(getApplicationContext());
            // The four boolean flags are passed through unchanged and decide which scopes
            // DataControl returns.
            List<DataScope> lScope= control.getAllScopes(true,true,false,true);
            for (DataScope ct : lScope) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", ct.getId());
                    map.put("date", ct.getDate());
                    map.put("size", ct.getSize());
                    map.put("ptos", ct.getPtos());
                    map.put("local", ct.getLocal());
                    listScope.add(map);
            }
            // Keys and view ids pair up by position: "id" goes to R.id.id, "date" to R.id.date,
            // and so on up to "local" to R.id.local.
            SpecialAdptCalPage adapter = new SpecialAdptCalPage(this, listScope,R.layout.list_item_cal,
                new String[]{"id","date","size","ptos","local"},
                new int[]{R.id.id, R.id.date,R.id.size,R.id.ptos,R.id.local});
            lstview.setAdapter(adapter);
            lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,View view, int position, long id) {
                            // Values are read back from the tapped row's views rather than from
                            // listScope, so the next page gets exactly what the row displays.
                            TextView tvId = view.findViewById(R.id.id);
                            TextView tvPtos = view.findViewById(R.id.ptos);
                            TextView tvLocal = view.findViewById(R.id.local);
                            TextView tvDate = view.findViewById(R.id.date);
                            TextView tvSize = view.findViewById(R.id.size);
                            openNextPage(String.valueOf(tvId.getText()),String.valueOf(tvPtos.getText())
                                    ,String.valueOf(tvSize.getText()),String.valueOf(tvLocal.getText())
                                    , String.valueOf(tvDate.getText()));
                    }
            });
            // Makes a long press on a row call onCreateContextMenu.
            registerForContextMenu(lstview);
    }

    /**
     * Sends the same extras as the capture button plus idRef, the scope's id, so the final page
     * can load that scope's data.
     */
    private void openNextPage(String id, String ptos, String size, String local, String txtDate) {
            Intent it = new Intent(getApplicationContext(), UniVectorCalibFinalPage.class);
            it.putExtra("pts", ptos);
            it.putExtra("size", size);
            it.putExtra("local", local);
            it.putExtra("date", txtDate);
            it.putExtra("idRef", id);
            startActivity(it);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids equal their array index, 0 to 4, which onContextItemSelected relies on to pick
        // the action.
        if (v.getId() == R.id.lstview) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                menu.setHeaderTitle("Options");
                String[] menuItems = {"Open item", "Send item", "Delete item", "Edit item","Copy to Mult.Channels"};
                for (int i = 0; i<menuItems.length; i++) {
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int menuItemIndex = item.getItemId();
            // info.position indexes listScope directly, which holds because the adapter was built
            // from this same list.
            HashMap<String, String> mapList = listScope.get(info.position);
            listItemId = mapList.get("id");
            listItemLocal = mapList.get("local");
        // Id 0 opens, 1 sends, 2 deletes, 3 edits, and any other id, here only 4, copies.
        if (menuItemIndex == 0)
                openNextPage(listItemId, mapList.get("ptos"),mapList.get("size"),listItemLocal,mapList.get("date"));
        else if (menuItemIndex == 1)
                sendItem(listItemId, mapList.get("ptos"),mapList.get("size"),listItemLocal,mapList.get("date"));
        else if (menuItemIndex == 2)
                deleteItem();
        else if (menuItemIndex == 3)
                editItem(listItemId, mapList.get("ptos"),mapList.get("size"),listItemLocal,mapList.get("date"));
        else
                copyItem(listItemId, mapList.get("ptos"),mapList.get("size"),listItemLocal,mapList.get("date"));
            // Returning true marks the selection as handled.
            return true;
    }

    /**
     * Starts UniEditPage with the row's values, its id as idRef, and ctrl set to 0.
     */
    private void editItem(String id, String ptos, String size, String local, String txtDate) {
        Intent it = new Intent(getApplicationContext(), UniEditPage.class);
        it.putExtra("ctrl", 0);
        it.putExtra("idRef", id);
        it.putExtra("pts", ptos);
        it.putExtra("size", size);
        it.putExtra("local", local);
        it.putExtra("date", txtDate);
        startActivity(it);
    }

    /**
     * Asks for confirmation before deleting the scope in listItemId, naming it by listItemLocal in
     * the message.
     */
    private void deleteItem() {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Bye bye");
            alert.setMessage("Are you sure removing calibration "+listItemLocal+" ?");
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        control = new DataControl(getApplicationContext());
                        DataCal calDel = new DataCal();
                        // The delete request carries only the reference id, set to the selected
                        // scope's id.
                        calDel.setRef(listItemId);
                        if (control.deleteCal(calDel)) //true deleted - false error
                                populaLista();
                        else
                                MessageBox("Error, delete saved analysis first!");
                        dialog.dismiss();
                }});
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                }});
            alert.create();
            alert.show();
    }

    /**
     * Stores the picked day in myCalendar and refreshes txtDate; the other fields are untouched.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored
                    // without adjustment.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabel();
    }};

    /**
     * Sorts the list in place by "id" in descending string order, so "9" sorts before "10" because
     * the first characters are compared first.
     */
    private void sortDesc(ArrayList<HashMap<String, String>> aol) {
            Collections.sort(aol, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
                           return rhs.get("id").compareTo(lhs.get("id"));
                }
                });
    }

    /**
     * Formats myCalendar as a zero-padded two-digit day and month and a four-digit year, separated
     * by slashes.
     */
    private void updateLabel() {
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
            txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Shows a short toast through the application context, so it can be called from dialog and
     * async callbacks.
     */
    private void MessageBox(String message) {
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onBackPressed() {
            // Going back always starts UniVectorPage and finishes this activity, so this page
            // does not stay on the back stack.
            Intent it1=new Intent(getApplicationContext(),UniVectorPage.class);
            startActivity(it1);
            finish();
    }

    /**
     * Checks for a network connection, then for a valid email in preferences, and only then builds
     * a tab-separated table of the scope's calibration rows plus a text header and hands both to
     * HttpAsyncTask.
     */
    private void sendItem(String ref,String sent_ptos,String sent_size, String sent_local,String sent_date) {
            final String email;
            if(Tool.isNetworkOnline(getApplicationContext())) {
                SharedPreferences userDetails = UniVectorCalibPage.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
                email = userDetails.getString("email", "");
                if(Tool.isEmailValid(email)) {
                    try {
                        // A non-numeric point count throws here and is reported by the catch block
                        // below.
                        int pts = Integer.parseInt(sent_ptos);
                        control = new DataControl(getApplicationContext());
                        //LIST DATA CAL
                        List<DataCal> lCal = control.getAllCals(ref);
                        // The reply is shown when the upload ends; the screen does not wait for it.
                        HttpAsyncTask caller = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
                        String item = "";
                        // Arrays are sized from the stored point count, not from the number of
                        // rows returned. If getAllCals returns more rows than pts, strPts[i]
                        // throws; the table below has one column per row returned.
                        String[] strPts = new String[pts];
                        // Filled column by column: column i holds the values of the i-th returned
                        // row.
                        String[][] strVal = new String[768][pts];
                        int i = 0;
                        for (DataCal cal : lCal) {
                            // Only entries 0 to 767 of the returned array are read, one per table
                            // line.
                            String[] x = Tool.ConvertStringToStrArray(cal.getR(), cal.getG(), cal.getB());
                            // Each column is labelled by its row's concentration.
                            strPts[i] = cal.getConc();
                            for (int j = 0; j < 768; j++)
                                strVal[j][i] = x[j];
                            i++;
                        }
                        // Header cells read like "cal_1 - " followed by the concentration and a
                        // tab, one per returned row.
                        for (i = 0; i < lCal.size(); i++) {
                            item += "cal_" + (i + 1) + " - " + strPts[i] + "\t";
                        }
                        // End First loop
                        item += "\n";
                        // Output is 768 lines, each with one tab-separated value per row; with 5
                        // rows that is 3840 values after the header line.
                        for (i = 0; i < 768; i++) {
                            for (int j = 0; j < lCal.size(); j++) {
                                item += strVal[i][j] + "\t";
                            }
                            item += "\n";
                        }
                        // Header lines give the point count, the size as size x size, the location
                        // and the date.
                        String title = "RGB Histogram";
                        title += "\n# Calibration: " + sent_ptos + "\n";
                        title += "Size: " + sent_size + "x" + sent_size + "\n";
                        title += "Local: " + sent_local + "\n";
                        title += "Date: " + sent_date + "\n";
                        // The endpoint, table, recipient, subject line and header are passed to
                        // HttpAsyncTask in that order.
                        caller.execute("https://calibration-mail.example/enviaCal.php", item, email, "Univariate vector calibration", title);
                    } catch (Exception e) {
                        MessageBox(e.getMessage());
                    }
                }else
                    MessageBox("Please go to Settings and inform email account!");
            } else
                MessageBox("Please check your network connection!");
    }
       
    /**
     * Creates a new scope with the source's date, size and point count, its location suffixed with
     * " copied", and flags set to univariate and calibration, not PLS and not vector. It then
     * duplicates every calibration row of the source under the new scope's id.
     */
    private void copyItem(String ref,String sent_ptos,String sent_size, String sent_local,String sent_date) {
            try {
                DataScope scope = new DataScope();
                scope.setDate(sent_date);
                scope.setSize(sent_size);
                scope.setPtos(sent_ptos);
                scope.setLocal(sent_local + " copied");
                scope.setUnivar(String.valueOf(true));
                scope.setCal(String.valueOf(true));
                scope.setPls(String.valueOf(false));
                scope.setVector(String.valueOf(false));
                // The id returned for the new scope becomes the reference of every copied row.
                long idNew = control.addScopeId(scope);
                //Now add cal
                control = new DataControl(getApplicationContext());
                List<DataCal> lCal = control.getAllCals(ref);
                for (DataCal cal : lCal) {
                    DataCal c = new DataCal();
                    c.setR(cal.getR());c.setG(cal.getG());
                    // Each copied row is enabled, whatever its source state was.
                    c.setB(cal.getB());c.setEnable(String.valueOf(true));
                    c.setConc(cal.getConc());
                    c.setIndex(cal.getIndex());
                    c.setRef(String.valueOf(idNew));
                    control.addCal(c);
                }
            } catch (Exception e) {
                // Any failure, such as an insert throwing, reports the message and returns before
                // the success toast, so scope or rows added before the failure stay saved.
                MessageBox(e.getMessage());
                return;
            }
            // Shown only when the whole copy worked; after an exception only its message shows.
            MessageBox("Data copied successfully!");
    }
}
