/*
 * Lists stored scope records so one can be chosen for the current sample. onCreate reads the
 * sample id from the PhotoMetrix application object, then populaLista turns each record into a map
 * of five display strings. It sorts the maps by numeric id and binds them to row views through
 * SpecialAdptSampCal. Tapping a row starts UniVectorSampFinalPage with the sample id, that row's
 * id as idRef and ctrl set to "0".
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.univariate.SpecialAdptSampCal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UniVectorSampCalibPage extends Activity {

    DataControl control;
    ArrayList<HashMap<String, String>> listScope;
    HashMap<String, String> itemScope;
    private ListView lstView;
    String idRefSamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uni_samp_calib_page);
        lstView = (ListView) findViewById(R.id.lstView);
        // The cast requires the application class to be PhotoMetrix; the id read here is passed
        // unchanged to the next page.
        idRefSamp = ((PhotoMetrix) getApplicationContext()).getSamp();
        populaLista();
    }

    private void populaLista() {
        // The adapter is detached before the list is rebuilt from the database, so each call shows
        // fresh data.
        ListAdapter adapter = null;
        lstView.setAdapter(adapter);
        listScope = new ArrayList<HashMap<String, String>>();
        control = new DataControl(getApplicationContext());
        // The four booleans select which scopes DataControl returns; control stays open in the
        // field after the loop.
        for (DataScope sc : control.getAllScopes(true, true, false, true)) {
            itemScope = new HashMap<String, String>();
            itemScope.put("id", sc.getId());
            itemScope.put("date", sc.getDate());
            // Size is shown as a square, e.g. 64 becomes "64 x 64".
            itemScope.put("size", sc.getSize() + " x " + sc.getSize());
            itemScope.put("ptos", sc.getPtos());
            itemScope.put("local", sc.getLocal());

            listScope.add(itemScope);
        }
        // Sorting happens before the adapter is built, so rows appear in the sorted order.
        sortDesc(listScope);
        adapter = new SpecialAdptSampCal(this,
                listScope, R.layout.list_item_samp_cal,
                new String[]{"id", "date", "size", "ptos", "local"},
                new int[]{R.id.id, R.id.date, R.id.size, R.id.ptos, R.id.local});

        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read back from the row's text view, so the value sent is the displayed
                // id of the tapped row.
                TextView txt = (TextView) view.findViewById(R.id.id);
                Intent intent = new Intent(getApplicationContext(), UniVectorSampFinalPage.class);
                intent.putExtra("idSamp", idRefSamp);
                intent.putExtra("idRef", String.valueOf(txt.getText()));
                intent.putExtra("ctrl", "0");
                startActivity(intent);
            }
        });
    }

    /**
     * Sorts by id as a number, newest first, so "10" comes before "9".
     */
    private void sortDesc(ArrayList<HashMap<String, String>> arrayList) {
        Collections.sort(arrayList, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
                String value1 = map1.get("id");
                String value2 = map2.get("id");
                // Swapping the arguments gives descending order; an id that is not a whole number
                // makes parseLong throw NumberFormatException.
                return Long.compare(Long.parseLong(value2), Long.parseLong(value1));
            }
        });
    }

    /**
     * Back starts the sample page and finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), UniVectorSampPage.class);
        startActivity(intent);
        finish();
    }


    /**
     * Shows msg as a short toast on the application context.
     */
    private void MessageBox(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
