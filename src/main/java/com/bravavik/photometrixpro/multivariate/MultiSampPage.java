/*
 * Sets up a multivariate sampling run and launches the capture screen with the chosen settings. On
 * creation it binds the widgets, fills sample count and region size from the "UserInfo"
 * preferences, sets today's date, and wires two hand-built radio groups: one picks histogram or
 * composite channel mode, the other picks the scaling method. Switching channel mode enables one
 * set of checkboxes and disables the other. The capture button checks the sample count and the
 * channel flags from checkData() before it passes every setting to MultiSampCapture as Intent
 * extras.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.tools.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MultiSampPage extends Activity{


    private EditText txtPts;
    private TextView txtRoi1;
    private EditText txtRoi2;
    private RadioButton rdbAuto, rdbMean;
    private RadioButton rdbHisto, rdbComp;
    private EditText txtLocal;
    private EditText txtDate;

    private CheckBox ckbHistoR,ckbHistoG,ckbHistoB;
    private CheckBox ckbR,ckbG,ckbB,ckbH,ckbS,ckbV,ckbL,ckbI;

    /**
     * Rebuilt from scratch by checkData() on each call; the capture handler reads checkData()'s
     * return value into a local of the same name rather than this field.
     */
    String reader = "";
    /**
     * Holds the selected date and starts at the current time; the picker dialog opens at its
     * value, and the date listener writes the chosen day back into it.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * The channel and method radios are grouped by hand in these lists, and each group's listener
     * unchecks the others in its list, so at most one radio per list stays checked.
     */
    List<RadioButton> radioChannel = new ArrayList<>();
    List<RadioButton> radioMethod = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_samp_page);


        rdbAuto = (RadioButton) findViewById(R.id.rdbAuto);
        rdbMean = (RadioButton) findViewById(R.id.rdbMean);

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


        txtRoi1 = (TextView) findViewById(R.id.txtRoi1);
        txtLocal = (EditText) findViewById(R.id.txtLocal);
        txtRoi2 = (EditText) findViewById(R.id.txtRoi2);
        txtDate = (EditText) findViewById(R.id.txtDate);
        txtPts = (EditText) findViewById(R.id.txtPts);

        // Both region-size views read the same "roi" key, so they start equal, defaulting to "64";
        // the sample count defaults to "5".
        SharedPreferences pref = getSharedPreferences("UserInfo",MODE_PRIVATE);
        txtPts.setText(pref.getString("pts", "5"));
        txtRoi1.setText(pref.getString("roi","64"));
        txtRoi2.setText(pref.getString("roi","64"));

        // Tapping the sample-count field clears it so a new number can be typed.
        txtPts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) v).setText("");
            }
        });


        // Fills the date field before any picker is used, so an untouched field still carries a
        // date.
        updateLabel();

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the calendar's current year, month and day, and a confirmed
                // choice goes to the date listener below.
                new DatePickerDialog(MultiSampPage.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        radioChannel.add(rdbHisto);
        radioChannel.add(rdbComp);
        for(RadioButton radio:radioChannel)
        {
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Unchecking also fires this listener, so only the newly checked radio clears
                    // the rest of the group.
                    if(isChecked){
                        processRadioButtonClick1(buttonView);
                    }
                    // Runs on both the check and the uncheck event, so one switch may call
                    // setCkbEnable twice; the final state always follows whether rdbHisto is
                    // checked.
                    if(rdbHisto.isChecked()){
                        setCkbEnable(true );
                    }else
                    {
                        setCkbEnable(false);
                    }
                }
            });
        }


        radioMethod.add(rdbAuto);
        radioMethod.add(rdbMean);
        for(RadioButton radio:radioMethod)
        {
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if(isChecked){
                        processRadioButtonClick2(buttonView);
                    }
                }
            });
        }


        Button btnCapture = (Button) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is not a number is treated as 0, so it fails the check below like "2"
                // does, while "3" passes.
                int pts;
                try {
                    pts = Integer.parseInt(txtPts.getText().toString());
                } catch (NumberFormatException e) {
                    pts = 0;
                }
                if(pts>2) {
                    String reader = checkData();
                    // The flag string from checkData() goes to Tool.SumString, and the result must
                    // exceed 1; otherwise the two-channel message is shown and nothing starts.
                    if (Tool.SumString(reader) > 1) {
                        Intent intent = new Intent(v.getContext(), MultiSampCapture.class);
                        // Sample count and region size are sent as the raw field text, not as
                        // parsed numbers; "auto" is true only when Autoscale is selected.
                        intent.putExtra("pts", txtPts.getText().toString());
                        intent.putExtra("size", txtRoi2.getText().toString());
                        intent.putExtra("local", txtLocal.getText().toString());
                        intent.putExtra("date", txtDate.getText().toString());
                        intent.putExtra("auto", rdbAuto.isChecked());
                        intent.putExtra("reader", reader);
                        startActivity(intent);
                    } else {
                        MessageBox("Please, at least two channels are required!");
                    }
                }else {
                    MessageBox("Please, at least three samples are required!");
                }
            }
        });

        txtRoi2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.equals("")){
                    // Copies each edit of the editable size into the read-only size label, so the
                    // two stay the same.
                    txtRoi1.setText(txtRoi2.getText());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Mean-center is the starting method; its listener then unchecks rdbAuto.
        rdbMean.setChecked(true);

    }


    /**
     * Back opens MultiPcaPage as a new activity instead of calling the default back behaviour.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MultiPcaPage.class);
        startActivity(intent);
    }

    private void updateLabel() {
        // Two-digit day and month with a four-digit year, using the device's default locale.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // The picker's month is zero-based, the same as Calendar.MONTH, so it is stored
            // unchanged.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    private void MessageBox(String message){
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        toast.show();
    }

    /**
     * Unchecks every channel radio except the one just checked; each setChecked(false) fires that
     * radio's listener with isChecked false.
     */
    private void processRadioButtonClick1(CompoundButton buttonView) {
        for (RadioButton radio : radioChannel) {
            if(radio != buttonView) {
                radio.setChecked(false);
            }
        }
    }

    private void processRadioButtonClick2(CompoundButton buttonView) {
        for (RadioButton radio : radioMethod) {
            if(radio != buttonView) {
                radio.setChecked(false);
            }
        }
    }

    /**
     * A true value enables and checks the three histogram boxes and disables and unchecks the
     * eight composite boxes; false does the reverse. Any earlier ticks are lost on each switch.
     */
    private void setCkbEnable(boolean value){

        ckbHistoR.setEnabled(value);
        ckbHistoG.setEnabled(value);
        ckbHistoB.setEnabled(value);
        ckbHistoR.setChecked(value);
        ckbHistoG.setChecked(value);
        ckbHistoB.setChecked(value);

        ckbR.setEnabled(!value);
        ckbG.setEnabled(!value);
        ckbB.setEnabled(!value);
        ckbH.setEnabled(!value);
        ckbS.setEnabled(!value);
        ckbV.setEnabled(!value);
        ckbL.setEnabled(!value);
        ckbI.setEnabled(!value);
        ckbR.setChecked(!value);
        ckbG.setChecked(!value);
        ckbB.setChecked(!value);
        ckbH.setChecked(!value);
        ckbS.setChecked(!value);
        ckbV.setChecked(!value);
        ckbL.setChecked(!value);
        ckbI.setChecked(!value);
    }

    private String checkData(){

        // Reset first, so repeated button presses do not keep appending to the previous string.
        reader = "";

        if(rdbHisto.isChecked()) {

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

        }else {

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
}
