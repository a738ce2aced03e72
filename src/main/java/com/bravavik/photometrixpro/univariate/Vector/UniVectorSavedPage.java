/*
 * Lists saved univariate analyses from DataControl.getAllSavUniv and lets the user reopen or
 * delete them. populaLista rebuilds listSaved and the adapter. A tap, or the Open menu entry,
 * passes the row's scope ref and sample ref to UniVectorSampFinalPage. The context menu stores the
 * row's id in the id field, which the delete confirmation reads before it refreshes the list.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.app.AlertDialog;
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
import com.bravavik.photometrixpro.db.DataSavUniv;
import com.bravavik.photometrixpro.univariate.SpecialAdptUniSav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UniVectorSavedPage extends AppCompatActivity{

    private ListView lstView;
    DataControl control;
    /**
     * Reused as the current row map while populaLista builds the list.
     */
    HashMap<String, String> item;
    ArrayList<HashMap<String, String>> listSaved;
    /**
     * Id of the row picked in the context menu; set before deleteItem runs and read inside its YES
     * handler.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_saved_page);

        lstView = findViewById(R.id.lstView);
        // Any exception while loading is shown as a toast, and the page stays open.
        try {
            populaLista();
        } catch (Exception e) {
            MessageBox(e.getMessage());
        }
    }//OnCreate

    private void populaLista() {
        lstView.setAdapter(null);
        listSaved = new ArrayList<HashMap<String, String>>();

        control = new DataControl(getApplicationContext());
        List<DataSavUniv> ds = control.getAllSavUniv();
        for (DataSavUniv dados : ds) {
            // vector analyses only; channel ones are listed by UniSavedPage
            if (!control.getScope(dados.getRefScope()).getVector().equals("true")) continue;
            item = new HashMap<String, String>();
            item.put("id", dados.getId());
            item.put("ref", dados.getRefScope());
            item.put("samp", dados.getRefSamp());
            item.put("date", dados.getDate());
            item.put("size", dados.getSize());
            // Display form of the square size, e.g. 32 becomes "32 x 32".
            item.put("sizeText", dados.getSize() + " x " + dados.getSize());
            item.put("ptos", dados.getPtos());
            item.put("local", dados.getLocal());
            item.put("tip", dados.getTip());
            listSaved.add(item);
        }

        // Keys and view ids are matched by index, so both arrays must stay the same length and
        // order.
        SpecialAdptUniSav adapter = new SpecialAdptUniSav(
                UniVectorSavedPage.this, listSaved,
                R.layout.list_item_uni_saved,
                new String[]{"id", "ref", "samp", "date", "size", "sizeText", "ptos", "local","tip",},
                new int[]{R.id.id, R.id.ref, R.id.samp, R.id.date, R.id.size, R.id.sizeText,
                        R.id.ptos, R.id.local, R.id.tip});
        lstView.setAdapter(adapter);

        // Selecting single ListView item
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getting values from selected ListItem
                TextView lblRef = view.findViewById(R.id.ref);
                TextView lblSamp = view.findViewById(R.id.samp);
                String ref = String.valueOf(lblRef.getText());
                String samp = String.valueOf(lblSamp.getText());
                // Starting new intent
                openNextPage(ref, samp);
            }
        });
        registerForContextMenu(lstView);
    }//Populates the list with alll data from Univariete saved analysis.

    private void openNextPage(String ref, String samp) {
        Intent goToPage = new Intent(getApplicationContext(), UniVectorSampFinalPage.class);
        goToPage.putExtra("idRef", ref);
        goToPage.putExtra("idSamp", samp);
        // ctrl is sent as the String "1", not as an int extra.
        goToPage.putExtra("ctrl", "1");
        startActivity(goToPage);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lstView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("Options");
            // Item ids 0 and 1; onContextItemSelected treats every id other than 0 as delete.
            String[] menuItems = {"Open item", "Delete item"};
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }//onCreateContext

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        // info.position indexes listSaved, which holds rows in adapter order.
        HashMap<String, String> listItem = listSaved.get(info.position);
        id = listItem.get("id");
        String ref = listItem.get("ref");
        String samp = listItem.get("samp");
        String tip = listItem.get("tip");

        if (menuItemIndex == 0) {
            openNextPage(ref, samp);
        } else{
            // The row's tip value is the name the confirmation message shows.
            deleteItem(tip);
        }
        return true;
    }

    private void deleteItem(String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bye bye");
        builder.setMessage("Are you sure to delete saved analysis '" + tip + "' ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                control = new DataControl(getApplicationContext());
                DataSavUniv ds = new DataSavUniv();
                ds.setId(id);
                // The list is rebuilt after this call regardless of what deleteSavUniv does.
                control.deleteSavUniv(ds);
                populaLista();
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
     * Orders rows by id as strings in descending order, so "9" sorts before "10".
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

    /**
     * Starts UniVectorPage and finishes this activity.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), UniVectorPage.class));
        finish();
    }

    private void MessageBox(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

}//Class
