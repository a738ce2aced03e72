/*
 * Lists saved PLS analyses and opens or deletes them. populaLista loads every DataSavPlsSamp into
 * listSaved, which backs the adapter and is indexed by context-menu position. A tap reads its
 * values back from the row's views, while the menu reads them from listSaved; both routes end in
 * openNextPage, which launches the final screen with ctrl 2. The id of the row chosen in the menu
 * is kept in a field for the delete confirmation to use.
 */
package com.bravavik.photometrixpro.pls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavPlsSamp;
import com.bravavik.photometrixpro.tools.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MultiPlsSavedPage extends AppCompatActivity {

    private ListView lstView;

    /**
     * Holds the row being built in populaLista; each scope gets a new map.
     */
    HashMap<String, String> item;

    DataControl control;

    ArrayList<HashMap<String, String>> listSaved;

    /**
     * Saved-analysis id from the last context-menu selection; the delete dialog's YES handler
     * reads it.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_saved);

        lstView = findViewById(R.id.lstView);

        // Any exception while loading the list is shown as a toast, and onCreate continues.
        try {

            populaLista();

        }catch (Exception e){
            MessageBox(e.getMessage());
        }

    }

    /**
     * Rebuilds the list on each call: the adapter is detached, listSaved is replaced, and every
     * saved analysis becomes one map.
     */
    private void populaLista() {
        lstView.setAdapter(null);
        listSaved = new ArrayList<HashMap<String, String>>();

        control = new DataControl(getApplicationContext());
        for (DataSavPlsSamp cn : control.getAllSavPlsSamp()) { // busca as análises salvas

            item = new HashMap<String, String>();

            item.put("id", cn.getId());

            item.put("refcal", cn.getRefCal());
            item.put("refsamp", cn.getRefSamp());
            // reader keeps the raw channel value and channel holds Tool.parseReader's display form
            // of it; both are passed on when a row is opened.
            item.put("reader", cn.getChannel());
            item.put("channel", Tool.parseReader(cn.getChannel()));

            item.put("date", cn.getDate());
            item.put("size", cn.getSize());
            item.put("sizeText", cn.getSize() +" x "+ cn.getSize());
            item.put("ptos", cn.getPtos());
            item.put("local", cn.getLocal());
            // A getAuto value equal to "true" shows Autoscale and anything else shows Mean-center;
            // openNextPage turns this label back into a boolean, so the two strings must match.
            item.put("method", cn.getAuto().equals("true") ? "Autoscale" : "Mean-center");

            item.put("tip",cn.getTip());

            listSaved.add(item);
        }

        SpecialAdptPlsSav adptRef = new SpecialAdptPlsSav(
                this,
                listSaved,
                R.layout.list_item_pls_saved,
                new String[]{
                        "id",
                        "refcal",
                        "refsamp",
                        "reader",
                        "channel",
                        "date",
                        "size",
                        "sizeText",
                        "ptos",
                        "local",
                        "method",
                        "tip"
                },
                new int[]{
                        R.id.id,
                        R.id.refcal,
                        R.id.refsamp,
                        R.id.reader,
                        R.id.channel,
                        R.id.date,
                        R.id.size,
                        R.id.sizeText,
                        R.id.ptos,
                        R.id.local,
                        R.id.method,
                        R.id.tip
                });
        lstView.setAdapter(adptRef);

        //p abrir req clique em um item
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values are read from the row's views, so every field used here must be bound in
                // the adapter's key and view id arrays above.
                TextView txtCalRef = view.findViewById(R.id.refcal);
                TextView txtSampRef = view.findViewById(R.id.refsamp);

                TextView txtReader = view.findViewById(R.id.reader);
                TextView txtDate = view.findViewById(R.id.date);
                TextView txtSize = view.findViewById(R.id.size);
                TextView txtPts = view.findViewById(R.id.ptos);
                TextView txtMethod = view.findViewById(R.id.method);
                TextView txtLocal = view.findViewById(R.id.local);
                TextView txtChannel = view.findViewById(R.id.channel);

                //open them:

                openNextPage(
                        txtPts.getText().toString(),
                        txtSize.getText().toString(),
                        txtLocal.getText().toString(),
                        txtDate.getText().toString(),
                        txtMethod.getText().toString(),
                        txtReader.getText().toString(),
                        txtChannel.getText().toString(),
                        txtCalRef.getText().toString(),
                        txtSampRef.getText().toString()
                );
            }
        });

        // register context menu
        registerForContextMenu(lstView);

    }

    /**
     * Every value goes on as a string except auto, a boolean derived from the method label; ctrl 2
     * marks the screen as opened from saved analyses.
     */
    private void openNextPage(
            String pts,
            String size,
            String local,
            String date,
            String method,
            String reader,
            String channel,
            String idCal,
            String idSamp) {

        Intent nextPage = new Intent(getApplicationContext(), MultiPlsSampFinalPage.class);
        // envia parâmetros ...
        nextPage.putExtra("pts", pts);
        nextPage.putExtra("size", size);
        nextPage.putExtra("local", local);
        nextPage.putExtra("date", date);
        nextPage.putExtra("channel", channel);
        nextPage.putExtra("reader", reader);
        nextPage.putExtra("auto", method.equals("Autoscale"));// identifica o tipo de tratamento
        nextPage.putExtra("idCalRef", idCal);
        nextPage.putExtra("idSampRef", idSamp);

        //control var SAVED
        nextPage.putExtra("ctrl", 2);

        // envia classe p chamar tela
        startActivity(nextPage);
    }

    // menu context
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids are the positions in menuItems; onContextItemSelected treats 0 as open and any
        // other id as delete.
        if (v.getId() == R.id.lstView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            menu.setHeaderTitle("Options");
            String[] menuItems = {"Open item", "Delete item"};
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    // menu actions
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        // info.position indexes listSaved, which matches the adapter order because the adapter was
        // built from it.
        HashMap<String, String> map = listSaved.get(info.position);

        id = map.get("id");
        String ptos = map.get("ptos");
        String size = map.get("size");
        String local = map.get("local");
        String date = map.get("date");
        String method = map.get("method");
        String reader = map.get("reader");
        String channel = map.get("channel");
        String idCal = map.get("refcal");
        String idSamp = map.get("refsamp");
        String tip = map.get("tip");

        if (menuItemIndex == 0) { // open list
            openNextPage(
                    ptos,
                    size,
                    local,
                    date,
                    method,
                    reader,
                    channel,
                    idCal,
                    idSamp
            );

        } else {
            // The tip text is passed only as the name shown in the confirmation; the row's id was
            // already stored in the id field.
            deleteItem(tip);

        }

        return true;

    }

    // deleta a análise salva selecionada
    private void deleteItem(String local) {

        // ativa janela de alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // After confirmation, removes the saved analysis whose id the menu handler stored and then
        // reloads the list.
        builder.setTitle("Bye bye");
        builder.setMessage("Are you sure to delete saved analysis '"+ local +"' ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                control = new DataControl(getApplicationContext());

                // MultiPlsSavedPage.this.id is used because the click method's own int id
                // parameter hides the field.
                DataSavPlsSamp cl = new DataSavPlsSamp();
                // vai deletar a análise na tabela SAVED

                cl.setId(MultiPlsSavedPage.this.id);
                control.deleteSavPlsSamp(cl);
                populaLista();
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

    // ordena o array por id desc
    private void sortDesc(ArrayList<HashMap<String, String>> arrayToSort) {
        // Ids are compared as strings, so the order is lexicographic; in descending order "9"
        // comes before "10".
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

    // to back the main page
    @Override
    public void onBackPressed() {
        // Back always starts MultiPlsPage as a new activity instead of calling the default back
        // handling.
        Intent nextPage = new Intent(getApplicationContext(), MultiPlsPage.class);
        startActivity(nextPage);
    }

    /**
     * Short toast on the application context, used for load errors.
     */
    private void MessageBox(String s) {
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        toast.show();
    }

}
