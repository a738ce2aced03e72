/*
 * Lists the stored scopes returned by getAllScopes(true, true, false, false) in order of numeric
 * id, largest first, and lets the user pick one to pair with the sample set whose id the
 * application object holds. onCreate reads that id once and then builds the list. Each scope
 * becomes a string map, and the adapter binds its keys to the row views. Tapping a row hands both
 * ids to UniSampFinalPage.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class UniSampCalibPage extends Activity {

    /**
     * Row maps backing the adapter, keyed "id", "date", "size", "ptos" and "local"; each
     * populaLista call rebuilds them from scratch.
     */
    ArrayList<HashMap<String, String>> listScope;
    HashMap<String, String> itemScope;
    DataControl control;
    String idRefSamp;
    private ListView lstView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_samp_calib_page);

        lstView = (ListView) findViewById(R.id.lstView);

        // Id of the sample set saved before this page opened; it is read here, before the list
        // exists, and sent unchanged with whichever row is tapped.
        idRefSamp = ((PhotoMetrix) getApplicationContext()).getSamp();

        populaLista();
    }

    private void populaLista() {

        // Detaches the old adapter before the backing list is replaced.
        lstView.setAdapter(null);

        listScope = new ArrayList<HashMap<String, String>>();
        control = new DataControl(getApplicationContext());
        for (DataScope vet : control.getAllScopes(true, true, false, false)) {
            itemScope = new HashMap<String, String>();
            itemScope.put("id", vet.getId());
            itemScope.put("date", vet.getDate());
            // The size is shown as a square, so a stored size of 64 reads "64 x 64".
            itemScope.put("size", vet.getSize() + " x " + vet.getSize());
            itemScope.put("ptos", vet.getPtos());
            itemScope.put("local", vet.getLocal());
            listScope.add(itemScope);
        }

        sortDesc(listScope);

        // The key array and the view id array pair up by position, so "id" fills R.id.id, "date"
        // fills R.id.date and so on; reordering one without the other puts values in the wrong
        // views.
        SpecialAdptSampCal adapter = new SpecialAdptSampCal(this, listScope, R.layout.list_item_samp_cal,
                new String[]{"id", "date", "size", "ptos", "local"},
                new int[]{R.id.id, R.id.date, R.id.size, R.id.ptos, R.id.local});

        lstView.setAdapter(adapter);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The chosen scope id is read back from the row's id TextView, not from listScope,
                // so it is whatever text the adapter put there.
                final TextView txtId = (TextView) v.findViewById(R.id.id);

                Intent intent = new Intent(getApplicationContext(), UniSampFinalPage.class);

                intent.putExtra("idSamp", idRefSamp);
                intent.putExtra("idRef", String.valueOf(txtId.getText()));
                // This page always sends "ctrl" as the string "0".
                intent.putExtra("ctrl", "0");

                startActivity(intent);
            }
        });
    }

    /**
     * Sorts by id as a number, newest first, so "10" comes before "9". A row without an id throws
     * here.
     */
    private void sortDesc(ArrayList<HashMap<String, String>> lst) {

        Collections.sort(lst, new Comparator<HashMap<String, String>>() {
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                String aId = a.get("id");
                String bId = b.get("id");

                return Long.compare(Long.parseLong(bId), Long.parseLong(aId));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the sample page as a new activity instead of returning through the
        // back stack, and finishes this one.
        Intent intent = new Intent(getApplicationContext(), UniSampPage.class);
        startActivity(intent);
        finish();
    }

    private void MessageBox(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


}
