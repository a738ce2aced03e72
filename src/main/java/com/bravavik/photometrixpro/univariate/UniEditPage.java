/*
 * Activity that lets the user edit the records stored under one reference id: calibration captures
 * when the ctrl extra is 0, sample captures otherwise. onCreate loads the records through
 * DataControl and builds two horizontal rows per record inside ll. The first row holds an editable
 * field; the second holds an enable checkbox, a hidden ref view and an Update button, all with ids
 * derived from the record id. onClick turns the pressed button's id back into the record id, scans
 * ll for the matching fields and writes them through editCal or editSamp, then shows a toast with
 * the outcome. The ids set in onCreate and the ctrl field are the state the two methods share.
 */
package com.bravavik.photometrixpro.univariate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;

import java.util.List;

public class UniEditPage extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built in onCreate from the application context, and rebuilt in onClick with the activity
     * before each save.
     */
    DataControl control;
    TextView txtDtLoc;
    TextView txtRoi1;
    TextView txtRoi2;
    TextView txtPts;
    /**
     * Container for all generated rows. onClick walks only its direct children, each of which is
     * one row LinearLayout.
     */
    LinearLayout ll;

    /**
     * Mode flag from the intent: 0 edits calibration records through DataCal, and any other value
     * edits sample records through DataSamp. onClick reads it to pick the matching save call.
     */
    int ctrl =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_edit_page);

        ll = findViewById(R.id.ll);
        txtDtLoc = findViewById(R.id.txtDtLoc);
        txtRoi1 = findViewById(R.id.txtRoi1);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtPts = findViewById(R.id.txtPts);

        // The header reads local@date. getStringExtra returns null for a missing extra, and string
        // concatenation then prints the word null.
        txtDtLoc.setText(getIntent().getStringExtra("local") + "@" +
                getIntent().getStringExtra("date"));

        txtRoi1.setText(getIntent().getStringExtra("size"));

        // Both ROI labels show the same size extra.
        txtRoi2.setText(getIntent().getStringExtra("size"));

        txtPts.setText(getIntent().getStringExtra("pts"));

        // A missing ctrl extra defaults to 0, which selects calibration mode.
        ctrl = getIntent().getIntExtra("ctrl",0);
        // Reference id passed to getEditCals or getEditSamp to select which records are listed.
        String id = getIntent().getStringExtra("idRef");


        if(ctrl == 0) {

            control = new DataControl(getApplicationContext());

            // Each returned DataCal yields one pair of rows; an empty list leaves ll with no
            // generated rows.
            List<DataCal> listCals = control.getEditCals(id);

            // Running 1-based counter used only for striping: record 1 is white, record 2 is
            // #EEEEEE and record 3 is white. Both rows of a record share its colour.
            int indice = 1;

            for (DataCal dc : listCals) {

                // Every view in a row takes its id from the record id plus a fixed offset: 1000
                // concentration, 2000 checkbox, 4000 hidden ref, 5000 button. Record 7 gives 1007,
                // 2007, 4007 and 5007. Records 1000 or more apart can share ids between different
                // kinds of view, so onClick matches each field by its kind as well as its id.
                int aux = Integer.parseInt(dc.getId());

                LinearLayout lay1 = new LinearLayout(this);
                lay1.setOrientation(LinearLayout.HORIZONTAL);
                lay1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView t1 = new TextView(this);
                t1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Labels the capture with the record's stored index, not the running counter that
                // the sample branch uses.
                t1.setText("Capture#" + dc.getIndex() + " Concentration:");
                t1.setTextColor(Color.parseColor("#484848"));

                lay1.addView(t1);

                EditText ed1 = new EditText(this);
                ed1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ed1.setId(aux + 1000);
                // Numeric keyboard with the decimal point allowed, since a concentration can be
                // fractional.
                ed1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                ed1.setHint("Tap concentration");
                // Prefilled with the stored concentration, so pressing Update without edits writes
                // the same text back.
                ed1.setText(dc.getConc());
                ed1.setTextColor(0xff000000);

                lay1.addView(ed1);

                if(indice % 2 == 0){
                    lay1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                } else {
                    lay1.setBackgroundColor(0xFFFFFFFF);
                }

                ll.addView(lay1);


                LinearLayout lay2 = new LinearLayout(this);
                lay2.setOrientation(LinearLayout.HORIZONTAL);
                lay2.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView t2 = new TextView(this);
                t2.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                t2.setText("Enable");
                t2.setTextColor(Color.parseColor("#484848"));

                lay2.addView(t2);

                CheckBox chk = new CheckBox(this);
                chk.setId(aux + 2000);
                chk.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                chk.setTextColor(Color.parseColor("#484848"));
                // Boolean.parseBoolean yields true only for the text true, in any letter case; any
                // other value, null included, leaves the box unchecked.
                chk.setChecked(Boolean.parseBoolean(dc.getEnable()));

                lay2.addView(chk);

                TextView tRef = new TextView(this);
                tRef.setId(aux + 4000);
                tRef.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tRef.setText(dc.getRef());
                // GONE hides the ref and takes no space, yet onClick can still read its text by
                // id.
                tRef.setVisibility(View.GONE);

                lay2.addView(tRef);


                Button bt = new Button(this);
                bt.setText("Update");
                LinearLayout.LayoutParams llt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                llt.gravity = Gravity.RIGHT;

                bt.setLayoutParams(llt);

                bt.setId(aux + 5000);
                // All Update buttons share this activity as their listener; only the button id
                // tells onClick which record was pressed.
                bt.setOnClickListener(this);
                lay2.addView(bt);

                if(indice % 2 == 0){
                    lay2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                } else {
                    lay2.setBackgroundColor(0xFFFFFFFF);
                }

                ll.addView(lay2);

                // Advanced once per record, so the two rows of the next record switch stripe
                // together.
                indice++;
            }
        } else {

            control = new DataControl(getApplicationContext());

            // Sample records for the same reference id, with one pair of rows each.
            List<DataSamp> listSamps = control.getEditSamp(id);

            int indice = 1;

            for (DataSamp ds : listSamps) {

                // Sample rows use offset 3000 for the name box instead of 1000, with 2000, 4000
                // and 5000 as before. Record 7 gives 3007, 2007, 4007 and 5007.
                int aux = Integer.parseInt(ds.getId());

                LinearLayout lay1 = new LinearLayout(this);
                lay1.setOrientation(LinearLayout.HORIZONTAL);
                lay1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView t1 = new TextView(this);
                t1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Numbers captures with the running counter, so the labels read 1, 2, 3 whatever
                // the stored ids are.
                t1.setText("Capture#" + String.valueOf(indice) + " name:");
                t1.setTextColor(Color.parseColor("#484848"));

                lay1.addView(t1);

                EditText ed1 = new EditText(this);
                ed1.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The +3000 id is what the name pass in onClick looks for.
                ed1.setId(aux + 3000);
                ed1.setHint("Tap sample name");
                ed1.setText(ds.getName());
                ed1.setTextColor(0xff000000);

                lay1.addView(ed1);

                if(indice % 2 == 0){
                    lay1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                } else {
                    lay1.setBackgroundColor(0xFFFFFFFF);
                }

                ll.addView(lay1);


                LinearLayout lay2 = new LinearLayout(this);
                lay2.setOrientation(LinearLayout.HORIZONTAL);
                lay2.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView t2 = new TextView(this);
                t2.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                t2.setText("Enable");
                t2.setTextColor(Color.parseColor("#484848"));

                lay2.addView(t2);

                CheckBox chk = new CheckBox(this);
                chk.setId(aux + 2000);
                chk.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                chk.setTextColor(Color.parseColor("#484848"));
                chk.setChecked(Boolean.parseBoolean(ds.getEnable()));

                lay2.addView(chk);

                TextView tRef = new TextView(this);
                tRef.setId(aux + 4000);
                tRef.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tRef.setText(ds.getRef());
                tRef.setVisibility(View.GONE);

                lay2.addView(tRef);

                Button bt = new Button(this);
                bt.setText("Update");
                LinearLayout.LayoutParams llt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                llt.gravity = Gravity.RIGHT;

                bt.setLayoutParams(llt);

                bt.setId(aux + 5000);
                bt.setOnClickListener(this);
                lay2.addView(bt);

                if(indice % 2 == 0){
                    lay2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                } else {
                    lay2.setBackgroundColor(0xFFFFFFFF);
                }

                ll.addView(lay2);

                indice++;
            }
        }
    }


    @Override
    public void onClick(View v){

        // Set from the DataControl result; it is true only when the edit call returns a value
        // above zero.
        boolean ok;
        // Row views use the record id plus a fixed offset per field; the button holds +5000
        int aux = v.getId() - 5000;

        // Each value stays empty if no view carries its id, and that empty string is what gets
        // saved. Calibration mode never uses name, and sample mode never uses conc.
        String ref="", name="", enable="", conc="";

        // Four passes over each row's children look for the concentration box (+1000), the
        // checkbox (+2000), the hidden ref (+4000) and the name box (+3000). When several views
        // match, the last one scanned overwrites the earlier value.
        for( int i = 0;  i < ll.getChildCount(); i++ ){
            if(ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll2 = (LinearLayout) ll.getChildAt(i);

                for( int j = 0;  j < ll2.getChildCount(); j++ ){
                    if(ll2.getChildAt(j) instanceof EditText) {
                        EditText tx = (EditText) ll2.getChildAt(j);
                        if ( tx.getId() == aux + 1000) {
                            conc = tx.getText().toString();
                            Log.d("name",conc);
                        }
                    }
                }
            }

            if(ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll2 = (LinearLayout) ll.getChildAt(i);

                for( int j = 0;  j < ll2.getChildCount(); j++ ){
                    if(ll2.getChildAt(j) instanceof CheckBox) {
                        CheckBox chk = (CheckBox) ll2.getChildAt(j);
                        if ( chk.getId() == aux + 2000) {
                            // Stored as the text true or false, the same form parseBoolean reads
                            // when the page is rebuilt.
                            enable = String.valueOf(chk.isChecked());
                            Log.d("check",enable);
                        }
                    }
                }
            }

            if(ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll2 = (LinearLayout) ll.getChildAt(i);

                for( int j = 0;  j < ll2.getChildCount(); j++ ){
                    // EditText, CheckBox and Button are subclasses of TextView, and another
                    // record's field can carry this id (a name box 1000 ids up), so only a plain
                    // TextView, the hidden ref view, is taken.
                    if(ll2.getChildAt(j).getClass() == TextView.class) {
                        TextView tx = (TextView) ll2.getChildAt(j);
                        if ( tx.getId() == aux + 4000) {
                            ref = tx.getText().toString();
                            Log.d("ref",ref);
                        }
                    }
                }
            }

            if(ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll2 = (LinearLayout) ll.getChildAt(i);

                for( int j = 0;  j < ll2.getChildCount(); j++ ){
                    if(ll2.getChildAt(j) instanceof EditText) {
                        EditText tx = (EditText) ll2.getChildAt(j);
                        if ( tx.getId() == aux + 3000) {
                            name = tx.getText().toString();
                            Log.d("name",name);
                        }
                    }
                }
            }
        }

        // Uses the same ctrl as onCreate, so the saved record type matches the rows that were
        // built.
        if(ctrl == 0) {

        control = new DataControl(this);

        DataCal dcal = new DataCal();
        // Record id rebuilt from the button id: button 5007 gives aux 7 and the id "7".
        dcal.setId(String.valueOf(aux));
        dcal.setRef(ref);
        dcal.setConc(conc);
        dcal.setEnable(enable);
        // A result above zero counts as success; zero or less shows the error toast.
        ok = control.editCal(dcal) > 0;

        if(ok){
            MessageBox("Success on updating");
        } else {
            MessageBox("Error while updating!");
        }

        } else {

            control = new DataControl(this);

            DataSamp dsamp = new DataSamp();
            dsamp.setId(String.valueOf(aux));
            dsamp.setRef(ref);
            dsamp.setName(name);
            dsamp.setEnable(enable);
            // Same rule as the calibration branch, with the name text in place of a concentration.
            ok = control.editSamp(dsamp) > 0;

            if(ok){
                MessageBox("Success on updating");
            } else {
                MessageBox("Error while updating!");
            }
        }

    }



    /**
     * Short toast with the given text, used for both outcomes of a save.
     */
    private void MessageBox(String mensagem){
        Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();
    }
}
