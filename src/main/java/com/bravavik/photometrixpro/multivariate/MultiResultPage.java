/*
 * Lists stored multivariate sample sets and lets the user pick which colour channels feed the next
 * analysis step. Two pairs of radio buttons act as single-choice groups: histogram versus compare
 * mode decides which checkbox set is active, and auto versus mean sets a flag. checkData turns the
 * active checkboxes into a string of 0/1 characters. A row tap or the Open menu item passes that
 * string with the row's fields to MultiFinalPage. A long-press menu can also export a set as
 * tab-separated text through HttpAsyncTask, delete it after confirmation, or open MultiEditPage.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class MultiResultPage extends Activity {
    /**
     * Replaced by a new DataControl in several methods, each closing it after its use; onDestroy
     * closes whichever instance is held at that point once more.
     */
    DataControl control;
    /**
     * Row maps backing the adapter; onContextItemSelected indexes it with the menu position, so it
     * must keep the same order as the displayed rows.
     */
    ArrayList<HashMap<String, String>> listScope;
    HashMap<String, String> itemScope;
    /**
     * Set from the long-pressed row before deleteItem runs, because the dialog's YES callback
     * reads them later.
     */
    String listItemId, listItemLocal;

    private RadioButton rdbAuto, rdbMean, rdbHisto, rdbComp;
    private CheckBox ckbR, ckbG, ckbB, ckbH, ckbS, ckbV, ckbL, ckbI,
            ckbHistoR, ckbHistoG, ckbHistoB;
    private ListView lstView;

    /**
     * Overwritten by every checkData call; holds the most recent 0/1 channel mask.
     */
    String reader = "";

    /**
     * Each list is treated as one single-choice group by the listeners set in onCreate.
     */
    List<RadioButton> radioChannel = new ArrayList<RadioButton>();
    List<RadioButton> radioMethod = new ArrayList<RadioButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_result_page);

        // radio
        rdbAuto = (RadioButton) findViewById(R.id.rdbAuto);
        rdbMean = (RadioButton) findViewById(R.id.rdbMean);

        // checkbox
        ckbHistoR = (CheckBox) findViewById(R.id.ckbHistoR);
        ckbHistoG = (CheckBox) findViewById(R.id.ckbHistoG);
        ckbHistoB = (CheckBox) findViewById(R.id.ckbHistoB);

        rdbHisto = (RadioButton) findViewById(R.id.rdbHisto);
        rdbComp = (RadioButton) findViewById(R.id.rdbComp);
        ckbR = (CheckBox) findViewById(R.id.ckbR);
        ckbG = (CheckBox) findViewById(R.id.ckbG);
        ckbB = (CheckBox) findViewById(R.id.ckbB);
        ckbH = (CheckBox) findViewById(R.id.ckbH);
        ckbS = (CheckBox) findViewById(R.id.ckbS);
        ckbV = (CheckBox) findViewById(R.id.ckbV);
        ckbL = (CheckBox) findViewById(R.id.ckbL);
        ckbI = (CheckBox) findViewById(R.id.ckbI);

        //lstview
        lstView = findViewById(R.id.lstview);

        // group channel radio button
        radioChannel.add(rdbHisto);
        radioChannel.add(rdbComp);

        // Checking one channel button unchecks the other. That uncheck fires this listener again
        // with isChecked false, which skips the loop but still re-evaluates rdbHisto.
        for (RadioButton radioButton : radioChannel) {
            radioButton
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                processRadioButtonClick1(buttonView);
                            }

                            // Runs on every check change, so toggling mode resets all checkboxes
                            // and discards the user's earlier picks.
                            if (rdbHisto.isChecked()) {
                                setCkbEnable(true);
                            } else {
                                setCkbEnable(false);
                            }
                        }
                    });
        }

        // group method radio button
        radioMethod.add(rdbAuto);
        radioMethod.add(rdbMean);

        for (RadioButton radioButton : radioMethod) {
            radioButton
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                processRadioButtonClick2(buttonView);
                            }

                        }
                    });
        }

        // Set after the listeners are attached, so the method group listener runs and clears
        // rdbAuto; MultiFinalPage then receives auto=false unless the user picks Auto.
        rdbMean.setChecked(true);

        populaLista();
    }

    /**
     * Rebuilds the list from scratch; deleteItem calls it again after a successful delete so the
     * removed set disappears.
     */
    private void populaLista() {
        lstView.setAdapter(null);
        listScope = new ArrayList<HashMap<String, String>>();
        control = new DataControl(getApplicationContext());

        // The four false arguments are passed as they stand to getAllScopes.
        for (DataScope CN : control.getAllScopes(false, false, false, false)) {
            itemScope = new HashMap<String, String>();
            itemScope.put("id", CN.getId());
            itemScope.put("date", CN.getDate());

            itemScope.put("size", CN.getSize());
            // The size value is stored under two keys so that both the size and size2 views of a
            // row show it.
            itemScope.put("size2", CN.getSize());

            itemScope.put("ptos", CN.getPtos());
            itemScope.put("local", CN.getLocal());

            listScope.add(itemScope);
        }
        control.close();

        // atualiza a lista
        SpecialAdptRes adapter = new SpecialAdptRes(MultiResultPage.this,
                listScope, R.layout.list_item_mult_res, new String[]{"id", "date",
                "size", "size2", "ptos", "local"}, new int[]{R.id.id,
                R.id.date, R.id.size, R.id.size2, R.id.ptos, R.id.local});

        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unused")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                // Values are read back from the tapped row's text views rather than from
                // listScope.
                TextView ids = (TextView) view.findViewById(R.id.id);
                TextView ptos = (TextView) view.findViewById(R.id.ptos);
                TextView size = (TextView) view.findViewById(R.id.size);
                TextView local = (TextView) view.findViewById(R.id.local);
                TextView date = (TextView) view.findViewById(R.id.date);

                openNextPage(String.valueOf(ids.getText()), String.valueOf(ptos
                        .getText()), String.valueOf(size.getText()), String
                        .valueOf(local.getText()), String.valueOf(date.getText()));
            }
        });

        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(lstView);
    }

    /**
     * The row fields are only forwarded as extras; the channel mask comes from the checkbox state
     * at the time of the call.
     */
    private void openNextPage(String id_ref, String p, String s, String l, String d) {
        String rdr = checkData();
        // A mask whose Tool.SumString value is 1 or less stops here with a message, and no
        // navigation happens.
        if (Tool.SumString(rdr) <= 1) {
            MessageBox("Please, at least two channels are required!");
        } else {
            Intent it = new Intent(getApplicationContext(),
                    MultiFinalPage.class);
            it.putExtra("ptos", p);
            it.putExtra("size", s);
            it.putExtra("local", l);
            it.putExtra("date", d);

            // The target reads idRef and ptos, unlike editItem's idref and pts keys, so key names
            // must match each receiving activity.
            it.putExtra("idRef", id_ref);
            it.putExtra("reader", rdr);
            // auto is true only when rdbAuto is checked; ctrl is always the string 1 here.
            it.putExtra("auto", rdbAuto.isChecked());
            it.putExtra("ctrl", "1");
            startActivity(it);
        }
    }

    // ctx menu
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lstview) {
            @SuppressWarnings("unused")
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            menu.setHeaderTitle("Options");

            String[] menuItems = {"Open item", "Send item", "Delete item",
                    "Edit item"};
            // Item ids equal their array index, 0 to 3, and onContextItemSelected dispatches on
            // them.
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        int menuItemIndex = item.getItemId();
        // info.position is the row's adapter index, which matches listScope because the adapter
        // was built from that list in order.
        HashMap<String, String> map = listScope.get(info.position);

        listItemId = map.get("id");
        listItemLocal = map.get("local");

        if (menuItemIndex == 0) {
            openNextPage(listItemId, map.get("ptos"), map.get("size"),
                    listItemLocal, map.get("date"));
        } else if (menuItemIndex == 1) {
            sendEmail(listItemId, map.get("ptos"), map.get("size"),
                    listItemLocal, map.get("date"));
        } else if (menuItemIndex == 2) {
            deleteItem();
        } else {
            // Any id other than 0, 1 or 2 falls through to edit.
            editItem(listItemId, map.get("ptos"), map.get("size"),
                    listItemLocal, map.get("date"));
        }

        return true;
    }

    /**
     * Forwards the row's fields to MultiEditPage under the keys idref, pts, size, local and date.
     */
    private void editItem(String id_ref, String pontos, String size, String local,
                          String date) {
        Intent it = new Intent(getApplicationContext(), MultiEditPage.class);
        it.putExtra("idref", id_ref);
        it.putExtra("pts", pontos);
        it.putExtra("size", size);
        it.putExtra("local", local);
        it.putExtra("date", date);

        startActivity(it);
    }

    private void sendEmail(String id_ref, String pontos, String medida,
                           String local, String data) {
        // get user detail
        SharedPreferences prefs = getSharedPreferences("UserInfo",
                Context.MODE_PRIVATE);
        // The address saved under email in the UserInfo preferences must pass Tool.isEmailValid
        // before anything is built or sent.
        String email = prefs.getString("email", "");

        if (!Tool.isEmailValid(email)) {
            MessageBox("Please go to Settings and inform email account!");
        } else {
            String mens = "";

            control = new DataControl(getApplicationContext());
            List<DataMult> list = control.getAllMult(id_ref);
            control.close();
            MessageBox(id_ref);

            // pontos sets the column count; samples gets one row per sample, and each row is then
            // replaced by the array built from that sample's R, G and B strings.
            int tamanhoPontos = Integer.parseInt(pontos);
            String samples[][] = new String[tamanhoPontos][768];

            int x = 0;
            for (DataMult dbMult : list) {
                // The first output line is each sample's name followed by a tab, in getAllMult
                // order.
                mens = mens + dbMult.getName() + "\t";
                samples[x] = Tool.ConvertStringToStrArray(dbMult.getR(),
                        dbMult.getG(), dbMult.getB());
                x++;
            }
            mens = mens + "\n";

            // Transposes samples so each sample becomes a column: output line x holds value x of
            // every sample. With two samples the text is one line of two names, then 768 lines of
            // two tab-separated values.
            for (x = 0; x < 768; x++) {
                for (int i = 0; i < tamanhoPontos; i++) {
                    mens = mens + samples[i][x] + "\t";
                }
                mens = mens + "\n";
            }

            try {
                // The header lines carry the sample count, the size written twice around an x, the
                // local and the date; for example, size 50 gives Size: 50x50.
                String header = "RGB Histogram" + "\n";

                header = header + "# Samples: " + tamanhoPontos + "\n";
                header = header + "Size: " + medida + "x" + medida + "\n";
                header = header + "Local: " + local + "\n";
                header = header + "Date: " + data + "\n";

                // A response containing Ok ends silently; any other response text, or an
                // exception's message, is shown as a toast.
                HttpAsyncTask tasks = new HttpAsyncTask(text -> MessageBox(text), null);
                // Arguments are passed in the order URL, body, email, subject, header.
                tasks.execute("https://upload.example/enviaMulti.php",
                        mens, email, "Multivariate samples", header);
            } catch (Exception e) {
                MessageBox(e.getMessage());
            }
        }
    }

    private void deleteItem() {
        // Deletion runs only from the YES callback, using listItemId and listItemLocal saved by
        // onContextItemSelected.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

        alertbox.setTitle("Bye bye");
        alertbox.setMessage("Are you sure removing samples " + listItemLocal
                + " ?");

        alertbox.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        control = new DataControl(getApplicationContext());
                        DataMult dt = new DataMult();

                        // The DataMult carries only the set id, as its ref.
                        dt.setRef(listItemId);

                        boolean result = control.deleteMult(dt);
                        control.close();

                        // A false result is reported as needing saved analyses removed first; on
                        // success the list is reloaded.
                        if (!result) {
                            MessageBox("Error, delete saved analysis first!");
                        } else {
                            populaLista();
                        }

                        arg0.dismiss();
                    }
                });

        alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertbox.create().show();
    }

    // sort inverso
    @SuppressWarnings("unused")
    private void sortDesc(ArrayList<HashMap<String, String>> list) {
        Collections.sort(list, new Comparator<HashMap<String, String>>() {
            public int compare(HashMap<String, String> o1,
                               HashMap<String, String> o2) {
                String name1 = o1.get("id");
                String name2 = o2.get("id");
                return name2.compareTo(name1); // descending
            }
        });
    }

    /**
     * When buttonView becomes checked, every other button in the channel group is unchecked.
     */
    private void processRadioButtonClick1(CompoundButton buttonView) {
        for (RadioButton radioButton : radioChannel) {
            if (radioButton != buttonView) {
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * Same exclusivity rule for the auto and mean buttons.
     */
    private void processRadioButtonClick2(CompoundButton buttonView) {
        for (RadioButton radioButton : radioMethod) {
            if (radioButton != buttonView) {
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * When b is true (histogram mode), the three histogram boxes are enabled and checked and the
     * eight compare boxes are disabled and unchecked. When b is false, every flag is inverted.
     * Checked state is always forced, never preserved.
     */
    private void setCkbEnable(boolean b) {
        ckbHistoR.setEnabled(b);
        ckbHistoG.setEnabled(b);
        ckbHistoB.setEnabled(b);

        ckbHistoR.setChecked(b);
        ckbHistoG.setChecked(b);
        ckbHistoB.setChecked(b);

        ckbR.setEnabled(!b);
        ckbG.setEnabled(!b);
        ckbB.setEnabled(!b);
        ckbH.setEnabled(!b);
        ckbS.setEnabled(!b);
        ckbV.setEnabled(!b);
        ckbL.setEnabled(!b);
        ckbI.setEnabled(!b);

        ckbR.setChecked(!b);
        ckbG.setChecked(!b);
        ckbB.setChecked(!b);
        ckbH.setChecked(!b);
        ckbS.setChecked(!b);
        ckbV.setChecked(!b);
        ckbL.setChecked(!b);
        ckbI.setChecked(!b);
    }

    private String checkData() {
        reader = "";

        if (rdbHisto.isChecked()) {// histograma
            if (ckbHistoR.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbHistoG.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbHistoB.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
        } else {// comprimento de onda
            if (ckbR.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbG.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbB.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbH.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbS.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbV.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbL.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
            if (ckbI.isChecked()) {
                reader = reader + "1";
            } else {
                reader = reader + "0";
            }
        }

        return reader;
    }

    private void MessageBox(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back starts MultiPcaPage as a new activity; the default finish is not called.
        Intent it = new Intent(getApplicationContext(), MultiPcaPage.class);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        // Closes the DataControl most recently assigned to control, if any was created.
        if (control != null) {
            control.close();
        }
        super.onDestroy();
    }
}
