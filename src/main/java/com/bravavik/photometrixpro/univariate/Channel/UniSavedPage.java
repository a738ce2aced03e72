/*
 * Lists saved univariate analyses whose scope is not vector-based, and lets the user open or
 * delete them. populaLista reloads listSaved from DataControl and sets a new adapter, and onCreate
 * runs it inside a try so that a failure shows as a message. A tap or the "Open item" menu entry
 * sends the row's scope and sample references to UniSampFinalPage. The context menu stores the row
 * id in the id field, which the delete dialog's callback then uses.
 */
package com.bravavik.photometrixpro.univariate.Channel;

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

public class UniSavedPage extends AppCompatActivity {
    DataControl control;
    private ListView lstView;
    ArrayList<HashMap<String, String>> listSaved;
    /**
     * Reused as the loop's current row; a new map is made for each entry, so rows do not share
     * state.
     */
    HashMap<String,String> item;
    /**
     * Set by onContextItemSelected and read later when the delete is confirmed.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_saved_page);

        lstView = findViewById(R.id.lstView);

        // A database or lookup error leaves the list empty and shows its message instead of ending
        // the screen.
        try {
            populaLista();
        }
        catch (Exception e) {
            MessageBox(e.getMessage());
        }
    } //Oncreate

    private void populaLista() {
        lstView.setAdapter(null);
        listSaved = new ArrayList<HashMap<String, String>>();
        control = new DataControl(getApplicationContext());
        List<DataSavUniv> Saveds = control.getAllSavUniv();

        for (DataSavUniv s : Saveds) {
            // channel analyses only; vector ones are listed by UniVectorSavedPage
            if (!control.getScope(s.getRefScope()).getVector().equals("false")) continue;
            item = new HashMap<String, String>();
            item.put("id", s.getId());
            item.put("ref", s.getRefScope());
            item.put("samp", s.getRefSamp());
            item.put("date", s.getDate());
            item.put("size", s.getSize());
            // For example size "64" gives "64 x 64".
            item.put("sizeText", s.getSize() + " x " + s.getSize());
            item.put("ptos", s.getPtos());
            item.put("local", s.getLocal());
            item.put("tip", s.getTip());
            listSaved.add(item);
        }

        SpecialAdptUniSav adapter = new SpecialAdptUniSav(this, listSaved, R.layout.list_item_uni_saved,
                new String[]{"id", "ref", "samp", "date", "size","sizeText", "ptos", "local", "tip"},
                new int[]{R.id.id, R.id.ref, R.id.samp, R.id.date, R.id.size, R.id.sizeText, R.id.ptos, R.id.local, R.id.tip});

        lstView.setAdapter(adapter);

        //onClick
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The scope and sample references are read back from the row's views rather than
                // from listSaved.
                TextView ref = view.findViewById(R.id.ref);
                TextView samp = view.findViewById(R.id.samp);
                String idref = String.valueOf(ref.getText());
                String idsamp = String.valueOf(samp.getText());

                openNextPage(idref, idsamp);
            }
        });

        //OnLongClick
        this.registerForContextMenu(lstView);
    } //populaLista

    private void openNextPage(String idRef, String idSamp) {
        Intent finalisa = new Intent(getApplicationContext(), UniSampFinalPage.class);
        finalisa.putExtra("idRef",idRef);
        finalisa.putExtra("idSamp",idSamp);
        // ctrl is sent as the text "1".
        finalisa.putExtra("ctrl","1");
        startActivity(finalisa);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids equal the array index. onContextItemSelected treats 0 as open and every other
        // id as delete.
        if (v.getId() == R.id.lstView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("Options");
            String[] menuItems = {"Open item", "Delete item"};
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        // Valid because listSaved and the adapter are filled in the same order.
        HashMap<String,String> listItem = listSaved.get(info.position);
        id = listItem.get("id");
        String ref = listItem.get("ref");
        String samp = listItem.get("samp");
        String tip = listItem.get("tip");

        if (menuItemIndex == 0) {
            //OPEN item
            openNextPage(ref, samp);
        } else {
            //DELETE item
            deleteItem(tip);
        }
        return true;
    }

    private void deleteItem(String tip) {
        AlertDialog.Builder premioDialog = new AlertDialog.Builder(this);
        premioDialog.setTitle("Bye bye");
        // Uses the row's tip as the name shown in the prompt.
        premioDialog.setMessage("Are you sure to delete saved analysis '" + tip + "' ?");
        premioDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                control = new DataControl(getApplicationContext());
                DataSavUniv scope = new DataSavUniv();
                scope.setId(id);
                // The list is reloaded after this call whatever the call returns.
                control.deleteSavUniv(scope);
                populaLista();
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
     * Descending string order of ids, so "9" comes before "10".
     */
    private void sortDesc(ArrayList<HashMap<String, String>> listSaved) {
        Collections.sort(listSaved, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                String at = a.get("id");
                String bt = b.get("id");
                return bt.compareTo(at);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns to UniPage and finishes this screen instead of popping the back stack.
        Intent protocol = new Intent(getApplicationContext(), UniPage.class);
        startActivity(protocol);
        finish();
    }
    
    private void MessageBox(String txt) {
        Toast.makeText(getApplicationContext(),
                txt, Toast.LENGTH_SHORT).show();
    }
} //UniSavedPage
