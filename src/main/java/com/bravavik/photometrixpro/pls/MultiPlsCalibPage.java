/*
 * Collects settings for a multi-channel calibration capture and starts MultiPlsCalibCapture with
 * them. The sample count and ROI size are loaded from the "UserInfo" preferences, and a date field
 * is filled from a shared Calendar that a date picker updates. Two pairs of radio buttons are kept
 * exclusive by hand. The histogram/composite choice also switches which channel checkboxes are
 * usable and which method may be chosen. On capture, the sample count and a "1"/"0" string of the
 * selected channels are checked before the intent is sent.
 */
package com.bravavik.photometrixpro.pls;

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
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.tools.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MultiPlsCalibPage extends Activity
{
    private EditText txtPts, txtRoi2, txtLocal, txtDate;
    private TextView txtRoi1;
    private RadioButton rdbAuto, rdbMean, rdbHisto, rdbComp;
    private CheckBox ckbHistoR, ckbHistoG, ckbHistoB;
    private CheckBox ckbR, ckbG, ckbB, ckbH, ckbS, ckbV, ckbL, ckbI;
    DataControl control;
    /**
     * Holds the flag string from the last checkData call; checkData resets it to empty each time,
     * so flags never pile up across presses.
     */
    String reader = "";
    private int year, month, day;
    /**
     * Starts at the current date and time, and is the single date shared by the picker dialog, the
     * date listener and updateLabel.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Each list pairs two buttons that these listeners treat as one exclusive group.
     */
    List<RadioButton> radioChannel = new ArrayList<>();
    List<RadioButton> radioMethod = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_calib_page);

        rdbAuto = findViewById(R.id.rdbAuto);
        rdbMean = findViewById(R.id.rdbMean);
        ckbHistoR = findViewById(R.id.ckbHistoR);
        ckbHistoG = findViewById(R.id.ckbHistoG);
        ckbHistoB = findViewById(R.id.ckbHistoB);
        rdbHisto = findViewById(R.id.rdbHisto);
        rdbComp = findViewById(R.id.rdbComp);
        ckbR = findViewById(R.id.ckbR);
        ckbG = findViewById(R.id.ckbG);
        ckbB = findViewById(R.id.ckbB);
        ckbH = findViewById(R.id.ckbH);
        ckbS = findViewById(R.id.ckbS);
        ckbV = findViewById(R.id.ckbV);
        ckbL = findViewById(R.id.ckbL);
        ckbI = findViewById(R.id.ckbI);
        txtRoi1 = findViewById(R.id.txtRoi1);
        txtLocal = findViewById(R.id.txtLocal);
        txtRoi2 = findViewById(R.id.txtRoi2);
        txtDate = findViewById(R.id.txtDate);
        txtPts = findViewById(R.id.txtPts);

        SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The sample count defaults to "5" when nothing is stored. Both ROI fields read the same
        // "roi" key and default to "64", so they start equal.
        txtPts.setText(userInfo.getString("pts", "5"));
        txtRoi1.setText(userInfo.getString("roi", "64"));
        txtRoi2.setText(userInfo.getString("roi", "64"));

        // Tapping the sample field clears it for new input, so an untouched tap leaves it empty
        // until typed.
        txtPts.setOnClickListener((View view) -> ((EditText) view).setText(""));

        // Fills the date field once with today's date, before any picker use.
        updateLabel();

        // The picker opens on the date currently held in myCalendar, so it reopens on the last
        // date picked.
        txtDate.setOnClickListener((View view) -> new DatePickerDialog(MultiPlsCalibPage.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),  myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        radioChannel.add(rdbHisto);
        radioChannel.add(rdbComp);

        for (RadioButton rdbChanl : radioChannel)
        {
            // Checking one button unchecks the other, and that uncheck fires this listener again
            // with isChecked false. Only the rdbHisto branch below then decides the state, so it
            // ends the same whichever button fired.
            rdbChanl.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) ->
            {
                if(isChecked)
                    processRadioButtonClick1(button);

                // Histogram mode forces the mean method: Auto is unchecked and disabled, and Mean
                // is checked. Composite mode re-enables Auto but leaves the method choice as it
                // was.
                if (rdbHisto.isChecked())
                {
                    setCkbEnable(true);
                    rdbAuto.setChecked(false);
                    rdbAuto.setEnabled(false);
                    rdbMean.setChecked(true);
                }
                else
                {
                    setCkbEnable(false);
                    rdbAuto.setEnabled(true);
                }
            });

        }

        radioMethod.add(rdbAuto);
        radioMethod.add(rdbMean);

        for (RadioButton rdbMeth : radioMethod)
        {
            // Only a check (not an uncheck) clears the other method button, which avoids a loop of
            // uncheck calls.
            rdbMeth.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) ->
            {
                if(isChecked)
                    processRadioButtonClick2(button);
            });
        }

        Button btnCapture = findViewById(R.id.btnCapture);

        btnCapture.setOnClickListener((View view) ->
        {
            // an empty or invalid sample count counts as too few samples
            int pts;
            // A blank field or non-numeric text such as "abc" parses to 0 and is rejected below.
            try
            {
                pts = Integer.parseInt(txtPts.getText().toString());
            }
            catch (NumberFormatException e)
            {
                pts = 0;
            }
            // Requires at least three samples: "3" passes, while "2" shows the three-samples
            // message.
            if(pts > 2)
            {
                String data = checkData();
                // The channel flags go through Tool.SumString, and capture starts only when the
                // result is above 1; otherwise the two-channels message is shown.
                if(Tool.SumString(data) > 1)
                {
                    Intent I = new Intent(view.getContext(), MultiPlsCalibCapture.class);
                    I.putExtra("pts", txtPts.getText().toString());
                    // The ROI size sent under "size" comes from the editable txtRoi2, and "auto"
                    // is false whenever histogram mode forced Mean.
                    I.putExtra("size", txtRoi2.getText().toString());
                    I.putExtra("local", txtLocal.getText().toString());
                    I.putExtra("date", txtDate.getText().toString());
                    I.putExtra("auto", rdbAuto.isChecked());
                    I.putExtra("reader", data);
                    startActivity(I);
                }
                else
                {
                    MessageBox("Please, at least two channels are required!");
                }

            }
            else
            {
                MessageBox("Please, at least three samples are required!");
            }

        });

        txtRoi2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Mirrors the editable ROI size into the read-only txtRoi1. An emptied field is
                // not copied, so txtRoi1 keeps the last non-empty value.
                if(!txtRoi2.getText().toString().equals(""))
                    txtRoi1.setText(txtRoi2.getText());
            }

            @Override
            public void afterTextChanged(Editable s){}
        });
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker and Calendar both number months from 0, so monthOfYear is stored
            // unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    private void updateLabel()
    {
        // The label is day/month/year with two-digit day and month, so a day of 5 shows as "05".
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    private void MessageBox(String message)
    {
        Toast.makeText (getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void processRadioButtonClick1(CompoundButton button)
    {
        // Clears every other button in the group; the one just checked stays checked.
        for (RadioButton rdb : radioChannel)
        {
            if(rdb != button)
                rdb.setChecked(false);
        }
    }

    private void processRadioButtonClick2(CompoundButton button)
    {
        for (RadioButton rdb : radioMethod)
        {
            if(rdb != button)
                rdb.setChecked(false);
        }
    }

    /**
     * Switches between the three histogram checkboxes and the eight channel checkboxes. The active
     * set is enabled and all checked, and the other set is disabled and all unchecked, so turning
     * on a mode always starts with all of its channels selected.
     */
    private void setCkbEnable(boolean histo)
    {
        ckbHistoR.setEnabled(histo);
        ckbHistoG.setEnabled(histo);
        ckbHistoB.setEnabled(histo);
        ckbHistoR.setChecked(histo);
        ckbHistoG.setChecked(histo);
        ckbHistoB.setChecked(histo);
        ckbR.setEnabled(!histo);
        ckbG.setEnabled(!histo);
        ckbB.setEnabled(!histo);
        ckbH.setEnabled(!histo);
        ckbS.setEnabled(!histo);
        ckbV.setEnabled(!histo);
        ckbL.setEnabled(!histo);
        ckbI.setEnabled(!histo);
        ckbR.setChecked(!histo);
        ckbG.setChecked(!histo);
        ckbB.setChecked(!histo);
        ckbH.setChecked(!histo);
        ckbS.setChecked(!histo);
        ckbV.setChecked(!histo);
        ckbL.setChecked(!histo);
        ckbI.setChecked(!histo);
    }

    // builds a "1"/"0" flag per selected channel, in checkbox order
    private String checkData()
    {
        reader = "";

        if(rdbHisto.isChecked())
        {
            if(ckbHistoR.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbHistoG.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbHistoB.isChecked())
                reader += "1";
            else
                reader += "0";
        }
        else
        {
            if(ckbR.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbG.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbB.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbH.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbS.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbV.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbL.isChecked())
                reader += "1";
            else
                reader += "0";

            if(ckbI.isChecked())
                reader += "1";
            else
                reader += "0";
        }

        return reader;
    }

    @Override
    public void onBackPressed()
    {
        // Back opens MultiPlsPage as a new activity and finishes this one.
        Intent N = new Intent(getApplicationContext(), MultiPlsPage.class);
        startActivity(N);
        finish();
    }
}
