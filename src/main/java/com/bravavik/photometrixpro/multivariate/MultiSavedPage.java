/*
 * Lists saved multivariate analyses from the database and reopens or deletes them. populaLista()
 * reads every saved record through DataControl, turns each into a string map, and binds the maps
 * to SpecialAdptMultiSav rows. A tap or the "Open item" menu entry sends the row's settings to
 * MultiFinalPage. "Delete item" stores the row id in a field, asks for confirmation, deletes the
 * record by that id and rebuilds the list.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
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

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavMult;
import com.bravavik.photometrixpro.tools.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MultiSavedPage extends Activity{


    /**
     * Reused as the current row map while the list is built; each pass assigns a new map before
     * adding it.
     */
    HashMap<String, String> item;
    /**
     * Row maps in the same order as the adapter, so a list position indexes straight into this
     * list.
     */
    ArrayList<HashMap<String, String>> listSaved;
    DataControl control;
    private ListView lstView;
    /**
     * Set by the context menu and read later by the delete dialog's YES handler.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_saved_page);
        lstView = (ListView) findViewById(R.id.lstView);

        try {
            populaLista();
        } catch (Exception ex) {
            MessageBox(ex.getMessage());
        }
    }

    /**
     * Also called again after a delete, so it clears the adapter and builds a new list and a new
     * DataControl each time.
     */
    private void populaLista()
    {
        lstView.setAdapter(null);
        listSaved = new ArrayList<>();
        control = new DataControl(getApplicationContext());
        List<DataSavMult> values;

        values = control.getAllSavMult();
        // The connection is closed right after reading, before the rows are turned into maps.
        control.close();
        for (DataSavMult cn : values) {
            item = new HashMap<>();
            item.put("id", cn.getId());
            item.put("ref", cn.getRefScope());
            item.put("reader", cn.getChannel());
            // "reader" keeps the stored flag string, which is passed on when an item is opened,
            // while "channel" holds Tool.parseReader's result for display.
            item.put("channel", Tool.parseReader(cn.getChannel()));
            item.put("date", cn.getDate());
            item.put("size", cn.getSize());
            // Shown as the size twice, e.g. "64 x 64".
            item.put("sizeText", cn.getSize() +" x "+ cn.getSize());
            item.put("ptos", cn.getPtos());
            item.put("local", cn.getLocal());
            // Only a stored "true" becomes "Autoscale", and any other value shows "Mean-center";
            // openNextPage turns this label back into a boolean.
            item.put("method", cn.getAuto().equals("true")? "Autoscale":"Mean-center");
            item.put("tip", cn.getTip());
            listSaved.add(item);
        }

        // Keys and view ids match pairwise by position, so both arrays must keep the same order
        // and length.
        SpecialAdptMultiSav adapter = new SpecialAdptMultiSav(this, listSaved, R.layout.list_item_multi_saved,
                new String[]{"id", "ref", "reader", "channel", "date", "size", "sizeText", "ptos", "local", "method", "tip"},
                new int[]{R.id.id, R.id.ref, R.id.reader, R.id.channel, R.id.date, R.id.size,
                          R.id.sizeText, R.id.ptos, R.id.local, R.id.method, R.id.tip});
        lstView.setAdapter(adapter);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The values are read back from the tapped row's own text views, including ones
                // such as reader and size, rather than from listSaved.
                TextView txtRef = ((TextView) view.findViewById(R.id.ref));
                TextView txtReader = ((TextView) view.findViewById(R.id.reader));
                TextView txtDate = ((TextView) view.findViewById(R.id.date));
                TextView txtSize = ((TextView) view.findViewById(R.id.size));
                TextView txtPtos = ((TextView) view.findViewById(R.id.ptos));
                TextView txtMethod = ((TextView) view.findViewById(R.id.method));
                TextView txtLocal = ((TextView) view.findViewById(R.id.local));

                openNextPage(txtPtos.getText().toString(),
                             txtSize.getText().toString(),
                             txtLocal.getText().toString(),
                             txtDate.getText().toString(),
                             txtMethod.getText().toString(),
                             txtReader.getText().toString(),
                             txtRef.getText().toString());
            }
        });

        registerForContextMenu(lstView);
    }

    /**
     * The last parameter receives the row's "ref" value, which is sent as "idRef", not the record
     * id; "ctrl" is always "2" from this screen.
     */
    private void openNextPage(String ptos,
                              String size,
                              String local,
                              String date,
                              String auto,
                              String reader,
                              String id){

        Intent intent = new Intent(getApplicationContext(), MultiFinalPage.class);
        intent.putExtra("ptos", ptos);
        intent.putExtra("size", size);
        intent.putExtra("local", local);
        intent.putExtra("date", date);
        intent.putExtra("reader", reader);
        // Gives true only when the label is exactly "Autoscale".
        intent.putExtra("auto", auto.equals("Autoscale"));
        intent.putExtra("idRef", id);
        intent.putExtra("ctrl", "2");
        startActivity(intent);
    }

    //MENU

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds two entries whose item ids equal their index: 0 opens and 1 deletes.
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

        // Indexing listSaved by the menu position depends on listSaved matching the adapter's
        // order.
        HashMap<String, String> list = listSaved.get(info.position);
        // Stored in the field because the delete dialog's YES handler runs later and reads it from
        // there.
        id = list.get("id");
        String ptos = list.get("ptos");
        String size = list.get("size");
        String local = list.get("local");
        String date = list.get("date");
        String auto = list.get("method");
        String reader = list.get("reader");
        String idRef = list.get("ref");
        String tips = list.get("tip");

        // Item 0 opens the record; any other id goes to deletion.
        if(menuItemIndex ==0) {

            openNextPage(ptos, size, local, date, auto, reader, idRef);
        }else{
            deleteItem(tips);
        }
        return true;
    }

    /**
     * The argument is only the tip text shown in the question; the record to delete comes from the
     * id field. YES deletes and reloads the list, and NO just closes the dialog.
     */
    private void deleteItem(String item){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Bye bye");
        builder.setMessage("Are you sure to delete saved analysis '"+ item +"' ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                control = new DataControl(getApplicationContext());
                DataSavMult sav = new DataSavMult();
                sav.setId(id);
                control.deleteSavMult(sav);
                control.close();
                populaLista();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sorts by id as text in descending order, so the comparison is lexicographic: "9" sorts ahead
     * of "10".
     */
    private void sortDesc(ArrayList<HashMap<String, String>> mylist){
        Collections.sort(mylist, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                String x1 = o1.get("id");
                String x2 = o2.get("id");
                return x2.compareTo(x1);
            }
        });
    }

    private void MessageBox(String message){
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        toast.show();
    }

    /**
     * Back opens MultiPcaPage as a new activity.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MultiPcaPage.class);
        startActivity(intent);
    }
}
