/*
 * Builds one editable block of two striped rows per sample of the set from a single database read,
 * then saves a block when its Update button is pressed. The rows hold no Java references: onClick
 * finds a sample's views again through the id offsets, so onCreate and onClick must use the same
 * offsets. Each save opens and closes its own database connection.
 */
package com.bravavik.photometrixpro.multivariate;

import android.graphics.Color;
import android.os.Bundle;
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
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;

import java.util.List;

/**
 * Edits the name and enable flag of each sample of the multivariate set given in the "idref"
 * extra. Row views take their ids from the sample id plus an offset: 3000 name, 2000 enable,
 * 4000 hidden ref, 5000 update button.
 */
public class MultiEditPage extends AppCompatActivity implements View.OnClickListener {
    DataControl control;
    TextView txtDtLoc, txtRoi1, txtRoi2, txtPts;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_edit_page);

        ll = findViewById(R.id.ll);
        txtDtLoc = findViewById(R.id.txtDtLoc);
        txtRoi1 = findViewById(R.id.txtRoi1);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtPts = findViewById(R.id.txtPts);

        txtDtLoc.setText(getIntent().getStringExtra("local") + "@" + getIntent().getStringExtra("date"));
        txtRoi1.setText(getIntent().getStringExtra("size"));
        txtRoi2.setText(getIntent().getStringExtra("size"));
        txtPts.setText(getIntent().getStringExtra("pts"));

        String id = getIntent().getStringExtra("idref");

        control = new DataControl(getApplicationContext());
        // All rows are read and the connection is closed before any view is built.
        List<DataMult> listMults = control.getEditMult(id);
        control.close();

        // 1-based capture number; even numbers get the grey background, and both rows of one
        // sample share it.
        int indice = 1;
        for (DataMult dm : listMults) {
            // Sample ids must parse as ints, and a sample's four views stay apart from other
            // samples' views only while the set's ids lie less than 1000 apart.
            int aux = Integer.parseInt(dm.getId());
            int back = indice % 2 == 0 ? Color.parseColor("#EEEEEE") : Color.WHITE;

            LinearLayout lay1 = new LinearLayout(this);
            lay1.setOrientation(LinearLayout.HORIZONTAL);
            lay1.setBackgroundColor(back);

            TextView t1 = new TextView(this);
            t1.setText("Capture#" + String.valueOf(indice) + " name:");
            t1.setTextColor(Color.parseColor("#484848"));
            lay1.addView(t1);

            EditText ed1 = new EditText(this);
            ed1.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ed1.setId(aux + 3000);
            ed1.setHint("Tap sample name");
            ed1.setText(dm.getName());
            ed1.setTextColor(Color.BLACK);
            lay1.addView(ed1);
            ll.addView(lay1);

            LinearLayout lay2 = new LinearLayout(this);
            lay2.setOrientation(LinearLayout.HORIZONTAL);
            lay2.setGravity(Gravity.CENTER_VERTICAL);
            lay2.setBackgroundColor(back);

            TextView t2 = new TextView(this);
            t2.setText("Enable");
            t2.setTextColor(Color.parseColor("#484848"));
            lay2.addView(t2);

            CheckBox chk = new CheckBox(this);
            chk.setId(aux + 2000);
            // The box is checked only when the stored flag reads true, ignoring case.
            chk.setChecked(Boolean.parseBoolean(dm.getEnable()));
            lay2.addView(chk);

            // Kept hidden so onClick can write the stored ref back together with the edited
            // fields.
            TextView tRef = new TextView(this);
            tRef.setId(aux + 4000);
            tRef.setText(dm.getRef());
            tRef.setVisibility(View.GONE);
            lay2.addView(tRef);

            Button bt = new Button(this);
            bt.setText("Update");
            bt.setId(aux + 5000);
            // All Update buttons share this activity's onClick, which tells them apart by id.
            bt.setOnClickListener(this);
            lay2.addView(bt);
            ll.addView(lay2);

            indice++;
        }
    }

    @Override
    public void onClick(View v) {
        // Recovers the sample id; for example, a button id of 5012 gives sample 12, whose name
        // field has id 3012.
        int aux = v.getId() - 5000;

        DataMult dm = new DataMult();
        dm.setId(String.valueOf(aux));
        dm.setName(((EditText) ll.findViewById(aux + 3000)).getText().toString());
        // Stored as the string true or false, the form that onCreate parses back.
        dm.setEnable(String.valueOf(((CheckBox) ll.findViewById(aux + 2000)).isChecked()));
        dm.setRef(((TextView) ll.findViewById(aux + 4000)).getText().toString());

        control = new DataControl(this);
        // A positive result counts as success; anything else shows the error toast.
        boolean ok = control.editMult(dm) > 0;
        control.close();

        if (ok) {
            MessageBox("Success on updating");
        } else {
            MessageBox("Error while updating!");
        }
    }

    private void MessageBox(String mensagem) {
        Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();
    }
}
