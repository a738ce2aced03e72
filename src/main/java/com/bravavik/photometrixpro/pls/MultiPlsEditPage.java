/*
 * Lists the stored records that share one reference id and lets the user edit and save each one on
 * its own. onCreate reads the header text and a mode flag from the launching intent. Mode 0 loads
 * DataCal records through DataControl.getEditCals; any other value loads DataPls records through
 * getEditPls. Either way it builds one block of rows per record inside ll, with every widget id
 * derived from the record id. Each Update button calls onClick, which turns the button id back
 * into the record id, collects the matching widgets' values from ll and passes them to editCal or
 * editPls, chosen by the same ctrl value.
 */
package com.bravavik.photometrixpro.pls;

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
import com.bravavik.photometrixpro.db.DataPls;

import java.util.List;

/**
 * The activity is the single click listener for every Update button built in onCreate, so onClick
 * must tell records apart only by the clicked view's id.
 */
public class MultiPlsEditPage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate with the application context, then replaced by a new instance with the
     * activity context on every click.
     */
    DataControl control;
    TextView txtDtLoc, txtRoi1, txtRoi2, txtPts;
    /**
     * Container for all generated rows; onClick searches only its direct child layouts, so each
     * editable widget must sit exactly one level below it.
     */
    LinearLayout ll;
    /**
     * 0 selects calibration mode (DataCal), any other value selects DataPls mode; stays 0 when the
     * intent carries no "ctrl" extra.
     */
    int ctrl = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_edit_page);

        txtDtLoc = (TextView)findViewById(R.id.txtDtLoc);
        txtRoi1 = (TextView)findViewById(R.id.txtRoi1);
        txtRoi2 = (TextView)findViewById(R.id.txtRoi2);
        txtPts = (TextView)findViewById(R.id.txtPts);

        ll = (LinearLayout)findViewById(R.id.ll);

        // getStringExtra returns null for a missing extra, and string concatenation then shows the
        // word null on either side of the @.
        txtDtLoc.setText(getIntent().getStringExtra("local") + "@" + getIntent().getStringExtra("date"));
        // Both ROI views show the same "size" extra.
        txtRoi1.setText(getIntent().getStringExtra("size"));
        txtRoi2.setText(getIntent().getStringExtra("size"));
        txtPts.setText(getIntent().getStringExtra("pts"));

        ctrl = getIntent().getIntExtra("ctrl", 0);
        // Reference id passed to whichever query the mode selects; the list it returns drives all
        // rows below.
        String id = getIntent().getStringExtra("idRef");

        if(ctrl == 0)
        {
            control = new DataControl(getApplicationContext());
            // An empty list adds no rows, so the screen shows only the header views.
            List<DataCal> l = control.getEditCals(id);

            // Counts records from 1 so blocks alternate colour: record 1 white, record 2 light
            // grey, record 3 white; all rows of one record share a colour.
            int cnt = 1;

            for(DataCal cal : l)
            {

                // The record id must parse as an int, or parseInt throws. Ids up to 214748364 keep
                // oID * 10 + 5 within int range.
                int oID = Integer.parseInt(cal.getId());

                LinearLayout lr = new LinearLayout(this);
                lr.setOrientation(LinearLayout.HORIZONTAL);
                lr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView txt = new TextView(this);
                txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Calibration rows take their capture number from the record's own index, while
                // the DataPls branch uses the running position cnt.
                txt.setText("Capture#"+ cal.getIndex() + " Concentration:");
                txt.setTextColor(Color.parseColor("#484848"));
                lr.addView(txt);

                EditText ed = new EditText(this);
                ed.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Ten ids per record, so the ids of different records never meet.
                ed.setId(oID * 10 + 1);
                ed.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER); // numeric with dec
                ed.setHint("Tap concentration");
                // Prefills the stored concentration so an unchanged field is written back as is on
                // Update.
                ed.setText(cal.getConc());
                ed.setTextColor(Color.BLACK);

                lr.addView(ed);

                if (cnt % 2 == 0) // even
                    lr.setBackgroundColor(Color.parseColor("#EEEEEE"));
                else
                    lr.setBackgroundColor(Color.WHITE);

                ll.addView(lr);

                //next line

                LinearLayout lr2 = new LinearLayout(this);
                lr2.setOrientation(LinearLayout.HORIZONTAL);
                lr2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                //enable checkbox
                TextView txt2 = new TextView(this);
                txt2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txt2.setText("Enable");
                txt2.setTextColor(Color.parseColor("#484848"));
                lr2.addView(txt2);

                CheckBox chd  = new CheckBox(this);
                // Offset 2 marks the enable box; onClick reads it back as the string "true" or
                // "false".
                chd.setId(oID * 10 + 2);
                chd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                chd.setTextColor(Color.parseColor("#484848"));
                // parseBoolean gives true only for "true" in any letter case; any other stored
                // text, or null, leaves the box unchecked.
                chd.setChecked(Boolean.parseBoolean(cal.getEnable()));
                lr2.addView(chd);

                //hidden ref
                TextView tx_id = new TextView(this);
                // Offset 4 holds the record's reference. GONE hides it and takes no space, but the
                // text stays readable, so onClick can send the ref back with the update without
                // showing it.
                tx_id.setId(oID * 10 + 4);
                tx_id.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tx_id.setText(cal.getRef());
                tx_id.setVisibility(View.GONE);
                lr2.addView(tx_id);

                Button btn = new Button(this);
                btn.setText("Update");

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                btn.setLayoutParams(lp);
                // Offset 5 is the id onClick reverses to find the record, so it must stay the
                // highest offset used per record.
                btn.setId(oID * 10 + 5);

                btn.setOnClickListener(this);

                lr2.addView(btn);

                if (cnt % 2 == 0) // even
                    lr2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                else
                    lr2.setBackgroundColor(Color.WHITE);

                ll.addView(lr2);

                cnt++;
            }

        }
        else
        {
            control = new DataControl(getApplicationContext());
            // DataPls mode builds three rows per record: concentration, enable plus name, then the
            // hidden ref with the Update button.
            List<DataPls> l = control.getEditPls(id);

            int cnt = 1;

            for(DataPls pls : l)
            {

                int oID = Integer.parseInt(pls.getId());

                LinearLayout lr = new LinearLayout(this);
                lr.setOrientation(LinearLayout.HORIZONTAL);
                lr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView txt = new TextView(this);
                txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Here the label numbers records by their position in the list, starting at 1.
                txt.setText("Capture#"+ String.valueOf(cnt) + " Concentration:");
                txt.setTextColor(Color.parseColor("#484848"));
                lr.addView(txt);

                EditText ed = new EditText(this);
                ed.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ed.setId(oID * 10 + 1);
                ed.setHint("Tap concentration");
                ed.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER); // numeric with dec
                ed.setText(pls.getConc());
                ed.setTextColor(Color.BLACK);

                lr.addView(ed);

                if (cnt % 2 == 0) // even
                    lr.setBackgroundColor(Color.parseColor("#EEEEEE"));
                else
                    lr.setBackgroundColor(Color.WHITE);

                ll.addView(lr);

                //next line

                LinearLayout lr2 = new LinearLayout(this);
                lr2.setOrientation(LinearLayout.HORIZONTAL);
                lr2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                //enable checkbox
                TextView txt2 = new TextView(this);
                txt2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txt2.setText("Enable");
                txt2.setTextColor(Color.parseColor("#484848"));
                lr2.addView(txt2);

                CheckBox chd  = new CheckBox(this);
                chd.setId(oID * 10 + 2);
                chd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                chd.setTextColor(Color.parseColor("#484848"));
                chd.setChecked(Boolean.parseBoolean(pls.getEnable()));
                lr2.addView(chd);

                //name
                TextView txt3 = new TextView(this);
                txt3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txt3.setText("Name:");
                txt3.setTextColor(Color.parseColor("#484848"));
                lr2.addView(txt3);

                EditText edNm = new EditText(this);
                // Offset 3 exists only in this mode; onClick reads it as the record name.
                edNm.setId(oID * 10 + 3);
                edNm.setText(pls.getName());
                edNm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                edNm.setTextColor(Color.BLACK);

                lr2.addView(edNm);


                if (cnt % 2 == 0) // even
                    lr2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                else
                    lr2.setBackgroundColor(Color.WHITE);

                ll.addView(lr2);

                //update button

                LinearLayout lr3 = new LinearLayout(this);
                lr3.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 10-pixel bottom margin on the last row separates one record's block from the
                // next.
                lp3.setMargins(0, 0, 0, 10); //bottom margin
                lr3.setLayoutParams(lp3);

                //hidden ref
                TextView tx_id = new TextView(this);
                // The hidden ref sits in the third row here, not the second as in calibration
                // mode; this is harmless because onClick searches every row of ll.
                tx_id.setId(oID * 10 + 4);
                tx_id.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tx_id.setText(pls.getRef());
                tx_id.setVisibility(View.GONE);

                lr3.addView(tx_id);

                Button btn = new Button(this);
                btn.setText("Update");
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                btn.setId(oID * 10 + 5);

                btn.setOnClickListener(this);

                lr3.addView(btn);

                TextView txt9 = new TextView(this);
                LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp9.setMargins(10, 0, 0, 0); //left margin
                txt9.setLayoutParams(lp9);
                // Shown once per record as a reminder of the meaning of -1 as a concentration
                // value.
                txt9.setText("Concentration equals to -1 means Unknown Samples Prediction");
                txt9.setTextColor(Color.RED);
                txt9.setBackgroundColor(Color.YELLOW);
                lr3.addView(txt9);

                if (cnt % 2 == 0) // even
                    lr3.setBackgroundColor(Color.parseColor("#EEEEEE"));
                else
                    lr3.setBackgroundColor(Color.WHITE);

                ll.addView(lr3);

                cnt++;
            }

        }

    }

    @Override
    public void onClick(View v) {

        // Each value stays "" when no widget with the matching id is found, and that empty string
        // is then sent to the update unchanged.
        String conc = "", enable = "", ref = "", name = "";
        // Buttons were given id = record id * 10 + 5, so this recovers the record id; the other
        // widgets of the same record sit at * 10 + 1 (concentration), + 2 (enable), + 3 (name)
        // and + 4 (hidden ref). Example: record 7 gives ids 71, 72, 73, 74 and button 75.
        int id = (v.getId() - 5) / 10;

        // Visits every row of ll and runs four separate passes over its children, one per offset,
        // so each click's cost grows with the total number of widgets on screen.
        for (int i = 0; i < ll.getChildCount(); i++) {
            // get the child layout
            if (ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) ll.getChildAt(i);
                for (int j = 0; j < child.getChildCount(); j++) {
                    // Only EditText children are checked for the concentration id; other widget
                    // types in the same row are skipped.
                    if (child.getChildAt(j) instanceof EditText) {
                        EditText edt = (EditText) child.getChildAt(j);
                        if(edt.getId() == id * 10 + 1) //concentration id
                        {
                            conc = edt.getText().toString();
                            Log.d("conc", conc);
                        }
                    }
                }
            }

            if (ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) ll.getChildAt(i);
                for (int j = 0; j < child.getChildCount(); j++) {
                    if (child.getChildAt(j) instanceof CheckBox) {
                        CheckBox chd = (CheckBox) child.getChildAt(j);
                        if(chd.getId() == id * 10 + 2) //checkbox id
                        {
                            // String.valueOf on the checkbox state gives "true" or "false", the
                            // same form onCreate parses back with parseBoolean.
                            enable = String.valueOf(chd.isChecked());
                            Log.d("check", enable);
                        }
                    }
                }
            }

            if (ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) ll.getChildAt(i);
                for (int j = 0; j < child.getChildCount(); j++) {
                    // EditText and Button are TextView subclasses, but only the hidden ref view
                    // has id * 10 + 4, so the instanceof test alone does not pick it.
                    if (child.getChildAt(j) instanceof TextView) {
                        TextView tx = (TextView) child.getChildAt(j);
                        if(tx.getId() == id * 10 + 4) //ref textview id
                        {
                            ref = tx.getText().toString();
                            Log.d("ref", ref);
                        }
                    }
                }
            }

            // In ctrl 0 mode no * 10 + 3 widget exists, so name stays "" and is not used by the
            // DataCal update.
            if (ll.getChildAt(i) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) ll.getChildAt(i);
                for (int j = 0; j < child.getChildCount(); j++) {
                    if (child.getChildAt(j) instanceof EditText) {
                        EditText edt = (EditText) child.getChildAt(j);
                        if(edt.getId() == id * 10 + 3) //name id
                        {
                            name = edt.getText().toString();
                            Log.d("name", name);
                        }
                    }
                }
            }
        }

        // Uses the ctrl value saved in onCreate, so the update path always matches the kind of
        // rows that were built.
        if (ctrl == 0)
        {
            //create new instance of controller
            control = new DataControl(this);
            long operationStatus = 0;

            // The calibration record carries only id, ref, concentration and enable; the name
            // collected above is not set.
            DataCal rc = new DataCal();
            rc.setId(String.valueOf(id));
            rc.setRef(ref);
            rc.setConc(conc);
            rc.setEnable(enable);

            // A positive return value counts as success; zero or a negative value shows the error
            // toast.
            operationStatus = control.editCal(rc);

            if(operationStatus > 0)
                MessageBox("Success on updating");
            else
                MessageBox("Error while updating!");

        }
        else
        {
            //create new instance of controller
            control = new DataControl(this);
            long operationStatus = 0;

            // Same fields as the calibration path plus the name read from offset 3.
            DataPls pls = new DataPls();
            pls.setId(String.valueOf(id));
            pls.setRef(ref);
            pls.setConc(conc);
            pls.setName(name);
            pls.setEnable(enable);

            // As with editCal, only a result above 0 counts as success.
            operationStatus = control.editPls(pls);

            if(operationStatus > 0)
                MessageBox("Success on updating");
            else
                MessageBox("Error while updating!");
        }



    }

    //Method for message displaying
    private void MessageBox(String msg)
    {
        // A short Toast, so the outcome of each Update is shown briefly and the user stays on the
        // page.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
