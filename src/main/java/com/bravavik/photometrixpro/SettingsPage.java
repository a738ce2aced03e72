/*
 * Shows a settings form that loads saved values from the "UserInfo" preferences and writes them
 * back on Save. It also manages the app's PhotoMetrix.DB database: backing it up to public
 * storage, importing it back, deleting it, or sending it as Base64 through HttpAsyncTask. Setup
 * runs as a chain of permission steps. onCreate either requests camera permission or calls
 * fillCameraSpecs. That method fills the camera spinners and then requests storage permission or
 * calls checkFolder. onRequestPermissionsResult resumes the chain when a request is answered.
 * fillCameraSpecs sets index and paramSize, which the Save and Restore handlers read later.
 */
package com.bravavik.photometrixpro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Every widget is looked up in onCreate, so the handlers and helpers below assume onCreate has
 * already run.
 */
public class SettingsPage extends AppCompatActivity {
    private EditText txtPts;
    private EditText txtEmail;
    private EditText txtSize;
    private EditText txtTitle;
    private EditText txtTick;
    private EditText txtLabel;
    private EditText txtAxis;
    private RadioButton rdbAuto,rdbOn,rdbOff;
    Spinner spinnerRes;
    Spinner spinnerRoi;
    Spinner spinnerFocus;
    Spinner spinnerExposure;
    Spinner spinnerWB;
    /**
     * Holds one {width, height} row per supported picture size, in the same order as listSize. It
     * stays null when fillCameraSpecs fails before filling it, which is why Save checks it.
     */
    int [][] paramSize;
    Switch switchName,switchInvColor,switchChart;
    ArrayList<String> listSize,listRoi; // listas de resolucao e roi
    Camera mCamera ;
    /**
     * Stays false until the resolution spinner's first selection callback, so the callback fired
     * when the adapter is attached shows no warning.
     */
    boolean flag = false;
    /**
     * index is the resolution spinner position that is always forced back into place. flash
     * encodes the radio choice as 0 auto, 1 on and 2 off.
     */
    int index = 0,flash=2;

    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int STORAGE_REQUEST_CODE = 200;
    /**
     * The spinner position doubles as the index into this array. For example, position 3 stores
     * "64" and displays as "64 x 64".
     */
    String roi[] = {"8","16","32","64","96","128","192","256","384","512"}; // tamanhos possiveis de roi
    /**
     * Position 3 is "0", the neutral compensation that Restore and fillCameraSpecs select.
     */
    String exposure[] ={"-6","-4","-2","0","+2","+4","+6"};
    int mac = 0,mic =0; // min e max exposure compensation
    String PACKAGE_NAME = "";
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState) ;
        setContentView(R.layout.activity_settings_page) ;
        PACKAGE_NAME = getApplicationContext().getPackageName();
        txtPts = findViewById(R.id.txtPts);
        txtEmail = findViewById(R.id.txtEmail);
        rdbAuto = findViewById(R.id.rdbAuto);
        rdbOn = findViewById(R.id.rdbOn);
        rdbOff = findViewById(R.id.rdbOff);
        switchName = findViewById(R.id.switchSampleName);
        switchInvColor = findViewById(R.id.switchInvColor);
        switchChart = findViewById(R.id.switchChart);
        spinnerRes = findViewById(R.id.spinnerResol);
        spinnerRoi = findViewById(R.id.spinnerRoi);
        spinnerFocus = findViewById(R.id.spinnerFocus);
        spinnerExposure = findViewById(R.id.spinnerExposure);
        spinnerWB = findViewById(R.id.spinnerWB);
        txtTitle = findViewById(R.id.txtTitle);
        txtAxis = findViewById(R.id.txtAxis);
        txtTick = findViewById(R.id.txtTick);
        txtLabel = findViewById(R.id.txtLabel);
        txtSize = findViewById(R.id.txtSize);
        txtEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        listRoi = new ArrayList<String>();
        // listRoi is built in roi order, so getSelectedItemPosition on spinnerRoi indexes roi
        // directly.
        for(int i=0;i<roi.length;i++){
            listRoi.add(roi[i]+" x "+roi[i]);
        }
        ArrayAdapter<String> adapterRoi = new ArrayAdapter<>(this,R.layout.simple_spinner_item,listRoi);
        spinnerRoi.setAdapter(adapterRoi);
        Button btnRestore = (Button) findViewById (R.id.btnRestore);
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every control to fixed defaults without saving. Nothing is stored until
                // Save is pressed.
                spinnerRes.setSelection(index);
                spinnerFocus.setSelection(0);
                spinnerWB.setSelection(0);
                spinnerRoi.setSelection(3);
                spinnerExposure.setSelection(3);
                txtPts.setText("6");
                rdbOff.setChecked(true);
                switchName.setChecked(true);
                switchInvColor.setChecked(false);
                switchChart.setChecked(false);
                txtTitle.setText("32");
                txtAxis.setText("30");
                txtTick.setText("30");
                txtLabel.setText("34");
                txtSize.setText("48");
            }
        });
        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Maps the radio group to the 0/1/2 flash code that is read back in onCreate.
                    if(rdbAuto.isChecked()){
                        flash = 0;
                    }else if(rdbOn.isChecked()){
                        flash = 1;
                    }else if(rdbOff.isChecked()){
                        flash = 2;
                    }

                    SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString("roi",roi[spinnerRoi.getSelectedItemPosition()]);
                    editor.putString("pts", txtPts.getText().toString());
                    editor.putString("email", txtEmail.getText().toString());
                    // The width and height are written only when camera sizes were read.
                    // camera_index is written either way.
                    if(paramSize != null) {
                        editor.putInt("camera_w", paramSize[index][0]);
                        editor.putInt("camera_h", paramSize[index][1]);
                    }
                    editor.putInt("camera_index", index);
                    editor.putInt("focus", spinnerFocus.getSelectedItemPosition());
                    editor.putInt("exposure", spinnerExposure.getSelectedItemPosition());
                    editor.putInt("wb", spinnerWB.getSelectedItemPosition());
                    editor.putInt("flash", flash);
                    editor.putBoolean("autoname", switchName.isChecked());
                    editor.putBoolean("invcor", switchInvColor.isChecked());
                    editor.putBoolean("chart", switchChart.isChecked());
                    // parseInt throws on an empty or non-numeric field. Since apply runs after all
                    // the puts, none of the edits are stored and the page stays open showing the
                    // error.
                    editor.putInt("tit", Integer.parseInt(txtTitle.getText().toString()));
                    editor.putInt("axis", Integer.parseInt(txtAxis.getText().toString()));
                    editor.putInt("tick", Integer.parseInt(txtTick.getText().toString()));
                    editor.putInt("label", Integer.parseInt(txtLabel.getText().toString()));
                    editor.putInt("size", Integer.parseInt(txtSize.getText().toString()));
                    editor.apply();
                    editor.commit();
                    MessageBox("Success on saving settings!!");
                    finish();
                }catch (Exception err){
                    MessageBox("Error saving: "+err.getMessage());
                }
            }
        });
        Button btnBackup = (Button) findViewById(R.id.btnBackupDB);
        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDB();
            }
        });
        Button btnRestoreDB = (Button) findViewById(R.id.btnRestoreDB);
        btnRestoreDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                importDB();
            }
        });
        Button btnDelete = (Button) findViewById(R.id.btnDeleteDB);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDB();
            }
        });
        Button btnSend = (Button) findViewById(R.id.btnSendDB);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs both a network connection and an address that Tool accepts. Each
                // failed check shows its own toast.
                if(Tool.isNetworkOnline(SettingsPage.this.getApplicationContext())){
                    if(Tool.isEmailValid(txtEmail.getText().toString())){
                        sendDB(txtEmail.getText().toString());
                    }else{
                        MessageBox("Please inform an email account!");
                    }
                }else{
                    MessageBox("Please check your network connection!");
                }
            }
        });
        // If the permission is missing, fillCameraSpecs is deferred to onRequestPermissionsResult.
        // Otherwise it runs now, before the stored values below are applied.
        if(ContextCompat.checkSelfPermission(SettingsPage.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(SettingsPage.this, new String[]{Manifest.permission.CAMERA},CAMERA_REQUEST_CODE);
        }else{
            // tem permissão
            fillCameraSpecs();
        }
        SharedPreferences sp = this.getSharedPreferences("UserInfo",this.MODE_PRIVATE);
        txtPts.setText(sp.getString("pts","5"));
        // buscaPos turns the stored size string back into a spinner position, so "64" becomes
        // position 3.
        spinnerRoi.setSelection(buscaPos(sp.getString("roi","64")));
        txtEmail.setText(sp.getString("email",""));
        flash = sp.getInt("flash",2);
        switchName.setChecked(sp.getBoolean("autoname",true));
        switchInvColor.setChecked(sp.getBoolean("invcor",false));
        switchChart.setChecked(sp.getBoolean("chart",false));
        // The stored index falls back to the 640 x 480 position found by fillCameraSpecs, or to 0
        // if that size was not found.
        spinnerRes.setSelection(sp.getInt("camera_index",index));
        spinnerFocus.setSelection(sp.getInt("focus",0));
        spinnerWB.setSelection(sp.getInt("wb",0));
        spinnerExposure.setSelection(sp.getInt("exposure",3));

        if(flash == 0){
            rdbAuto.setChecked(true);
        }else if(flash == 1){
            rdbOn.setChecked(true);
        }else if(flash == 2){
            rdbOff.setChecked(true);
        }
        txtTitle.setText(String.valueOf(sp.getInt("tit",32)));
        txtAxis.setText(String.valueOf(sp.getInt("axis",30)));
        txtTick.setText(String.valueOf(sp.getInt("tick",30)));
        txtLabel.setText(String.valueOf(sp.getInt("label",34)));
        txtSize.setText(String.valueOf(sp.getInt("size",48)));
        // A partir do Android 9, grafico sempre ativo e opcao oculta
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            LinearLayout linearChart = (LinearLayout) findViewById(R.id.linearChart);
            switchChart.setChecked(true);
            linearChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
                    // An empty result array means the request was cancelled without an answer, so
                    // a combined denial message is shown.
                    if(grantResults.length>0){
                        switch(requestCode){
                            case CAMERA_REQUEST_CODE:
                                if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                                    // permissao aceita
                                    MessageBox("Camera permission granted!");
                                    // A granted camera permission continues the chain.
                                    // fillCameraSpecs then goes on to request or check storage.
                                    fillCameraSpecs();
                                }else{
                                    MessageBox("Camera permission denied!");
                                }

                                break;
                            case STORAGE_REQUEST_CODE:
                                if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                                    // permissao aceita
                                    MessageBox("Storage permission granted!");
                                    checkFolder();
                                }else{
                                    MessageBox("Storage permission denied!");
                                }
                                break;
                        }
                    }else{
                        MessageBox("Storage and/or Camera permission denied!");
                    }
        }catch (Exception e){
            // Exceptions in the permission callback are only logged under the "erro" tag.
            Log.d("erro", e.getMessage());
        }
    }

    /**
     * Reads the camera's picture sizes, focus modes and white-balance modes into the spinners,
     * then moves on to the storage permission step. Reaching that step does not depend on the
     * camera succeeding.
     */
    private void fillCameraSpecs(){
        try {
            mCamera = Camera.open();
            Camera.Parameters parameter = mCamera.getParameters();

            List<Camera.Size> list = parameter.getSupportedPictureSizes();
            // Allocates one row per supported size so that row x matches spinner position x.
            paramSize = new int[list.toArray().length][2];

            int x=0;
            listSize = new ArrayList<String>();
            for (Camera.Size res : list) {
                paramSize[x][0] = res.width;
                paramSize[x][1] = res.height;
                listSize.add(String.valueOf(res.width)+" x "+String.valueOf(res.height));

                // Records the position of 640 x 480. For example, with sizes 4000x3000, 1920x1080
                // and 640x480, index becomes 2. If that size is absent, index keeps its earlier
                // value.
                if(res.width==640 && res.height==480){
                    index = x;
                }
                x++;
            }

            // The exposure spinner uses the fixed labels in exposure rather than these device
            // limits.
            mac = parameter.getMaxExposureCompensation();
            mic = parameter.getMinExposureCompensation();
            float step = parameter.getExposureCompensationStep();
            Log.d("C4M", "Step:" + step);

            List<String> listfocus = parameter.getSupportedFocusModes();
            for(String focus:listfocus){
                Log.d("C4M", "focus: " + focus);
            }

            List<String> listwb = parameter.getSupportedWhiteBalance();
            for(String wb:listwb){
                Log.d("C4M", "wb: " + wb);
            }

            // The camera is released as soon as its parameters have been read. The adapters below
            // only use the copied lists.
            mCamera.release();

            ArrayAdapter<String> adapterWb = new ArrayAdapter<>(this,R.layout.simple_spinner_item,listwb);
            spinnerWB.setAdapter(adapterWb);
            ArrayAdapter<String> adapterEv = new ArrayAdapter<>(this,R.layout.simple_spinner_item,exposure);
            spinnerExposure.setAdapter(adapterEv);
            // This overrides any exposure position set before the adapter was attached.
            spinnerExposure.setSelection(3);
            ArrayAdapter<String> adapterFocus = new ArrayAdapter<>(this,R.layout.simple_spinner_item,listfocus);
            spinnerFocus.setAdapter(adapterFocus);
            ArrayAdapter<String> adapterRes = new ArrayAdapter<>(this,R.layout.simple_spinner_item,listSize);
            spinnerRes.setAdapter(adapterRes);
            spinnerRes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i!=index && flag){
                        MessageBox("This version allows only 640 x 480 resolution!");
                    }
                    spinnerRes.setSelection(index);
                    flag=true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }catch(Exception err){
            // A failed open or read, for example without camera permission, releases whatever was
            // opened and continues to the storage check below.
            if(mCamera != null) mCamera.release();
            MessageBox("Please go to System Settings to allow permissions!");
            Log.d("erro", err.getMessage());
        }


        // Storage access is requested only from here, after the camera step.
        if(ContextCompat.checkSelfPermission(SettingsPage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(SettingsPage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_REQUEST_CODE);
        }else{
            checkFolder();
        }
    }
    /**
     * Returns the roi index whose value equals s. An unmatched value such as "100" gives 1, which
     * is "16 x 16".
     */
    private int buscaPos(String s){
        int ret = 1;
        for(int i=0;i<roi.length;i++){
            if(s.equals(roi[i])){
                ret = i;
                break;
            }
        }
        return ret;
    }

    private void MessageBox(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Overwrites the live database with PhotoMetrix.DB from Downloads when storage is mounted, or
     * from the external storage root otherwise. A missing backup file throws and is reported as
     * "Import Failed!".
     */
    private void importDB(){
        try{
            File dir = Environment.getExternalStorageDirectory();
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            if (isSDPresent){
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }

            if (dir.canWrite()) {
                File currentDB = getDatabasePath(DATABASE_NAME);
                File backupDB = new File(dir, "PhotoMetrix.DB");

                // transferFrom copies src.size() bytes starting at position 0 of the destination,
                // replacing the database contents.
                FileChannel src = new FileInputStream(backupDB).getChannel();
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                MessageBox("Import Successful!");
            }else{
                MessageBox("SD cannot write!");
            }
        }catch (Exception e){
            MessageBox("Import Failed!"+e.getMessage());
        }
    }

    /**
     * Makes sure the directory that getDatabasePath points into exists before the database is
     * used.
     */
    private void checkFolder(){
        try {
            File folder2 = getDatabasePath(DATABASE_NAME).getParentFile();
            if (!folder2.exists()) {
                folder2.mkdirs();
            }
        }catch (Exception e){
            // On failure the user is sent away from this page and into the system settings screen.
            MessageBox("Please go to System Settings to allow permissions!");
            onBackPressed();
            Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivityForResult(i, 0);
        }
    }

    /**
     * Mirrors importDB in the other direction: the live database is copied to PhotoMetrix.DB in
     * the chosen folder. Only IOException is caught here.
     */
    private void exportDB(){
        try {
            File dir = Environment.getExternalStorageDirectory();
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            if (isSDPresent){
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }

            if (dir.canWrite()) {
                File currentDB = getDatabasePath(DATABASE_NAME);
                File backupDB = new File(dir, "PhotoMetrix.DB");

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                MessageBox("Backup Successful!");
            }else{
                MessageBox("SD cannot write!");
            }

        } catch (IOException e) {
            MessageBox("Backup Failed! "+ e.getMessage());
        }
    }


    /**
     * The same file name is used for the app database and for the backup file in importDB and
     * exportDB.
     */
    private static final String DATABASE_NAME = "PhotoMetrix.DB";
    private void deleteDB(){
        // When deleteDatabase reports that nothing was removed, no message is shown.
        if(deleteDatabase(DATABASE_NAME)){
            MessageBox("DB Deleted!");
        }
    }

    /**
     * Reads the whole database into memory, encodes it as Base64 and hands it to HttpAsyncTask
     * along with the address and message text. Whatever text the task reports back is shown as a
     * toast.
     */
    private void sendDB(String email){
        try{
            File file = getDatabasePath(DATABASE_NAME);

            // converte banco em base64
            FileInputStream imageInFile = new FileInputStream(file);
            // The buffer is sized from file.length() cast to int and filled with a single read
            // call.
            byte fileData[] = new byte[(int)file.length()];
            imageInFile.read(fileData);
            imageInFile.close();

            // Base64.DEFAULT inserts line breaks into the encoded text.
            String encodedFile = Base64.encodeToString(fileData, Base64.DEFAULT);
            // fim converte em base64

            HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to "+email);
            task.execute("https://app-backend.example/enviaDB.php",encodedFile,email,
                    "PhotoMetrix DataBase dump","Explore it with https://sqlitebrowser.org/");
        }catch (Exception e){
            MessageBox(e.getMessage());
        }
    }
}
