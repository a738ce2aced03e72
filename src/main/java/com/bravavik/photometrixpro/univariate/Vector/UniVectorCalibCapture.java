/*
 * An activity that takes a set number of calibration photos, crops each to a small square at the
 * picture's centre, rotates it to match the display, and stores per-channel 256-bin pixel
 * histograms next to a concentration the user types in. The shared matrix data has 768 rows (red,
 * green, blue bins) and one column per capture, conc holds the matching concentrations, and count
 * points at the next free column. The camera is opened when the preview surface is created,
 * released and reopened after every picture, and released when the surface is destroyed. Once all
 * captures are taken, Save writes the samples through DataControl and opens the final page, and
 * Send posts them as tab-separated text through HttpAsyncTask. Tapping the last photo undoes one
 * capture.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so that the preview surface's lifecycle decides when the
 * camera is opened and released.
 */
public class UniVectorCalibCapture extends Activity implements SurfaceHolder.Callback {

    //**********************************************************************************************
    //  Variables
    //**********************************************************************************************
    private static final int CAMERA_REQUEST_CODE = 100;
    Button btnCapture, btnSave, btnSend;
    /**
     * bmap is the full decoded JPEG, and aux is the cropped and rotated square that is shown and
     * measured.
     */
    Bitmap bmap, aux;
    Camera camera;
    Camera.Parameters param;
    Camera.PictureCallback jpegCallback;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    TextView txtR, txtG,txtB, txtLastConc, txtCount, txtDebug;
    EditText txtConc;

    /**
     * MAX and size are replaced by intent extras in onCreate. angle is set by start_camera from
     * the display rotation. count runs from 0 to MAX and is both the index of the next column and
     * the number of captures taken.
     */
    int angle=0, count=0, MAX=6, size=64;
    /**
     * Row r of data holds bin r for red, r-256 for green or r-512 for blue, and column c is
     * capture c; the green count for bin 10 of the third capture sits at data[266][2].
     */
    String[][] data;
    String[] conc;

    // histogram
    int[] RedHistogram = new int[256];
    /**
     * These three arrays are scratch space: getRGB replaces them on every capture, and Save
     * refills them for each sample before converting them.
     */
    int[] GreenHistogram = new int[256];
    int[] BlueHistogram = new int[256];

    // UI components
    ImageView photoImage = null;
    ImageView imageRoi = null;
    String local, date,idRef;
    DataControl control;
    /**
     * True only right after a capture, so a tap on the photo can undo exactly one capture before
     * the next one.
     */
    boolean reverse = false;

    // marks the ROI as focused once autofocus succeeds
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Drawable ok = getResources().getDrawable(R.drawable.roi_ok);
                imageRoi.setImageDrawable(ok);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_calib_capture);
        /*
         *  Read intent extras
         */
        MAX = Integer.parseInt(getIntent().getStringExtra("pts"));
        size = Integer.parseInt(getIntent().getStringExtra("size"));
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        /*
         * ImageView
         */
        photoImage = (ImageView)findViewById(R.id.imageView1);
        imageRoi = (ImageView)findViewById(R.id.imageRoi);
        /*
         * Resize ROI
         */
        imageRoi.getLayoutParams().height = (int) (Double.parseDouble(String.valueOf(size)) * 2.54);
        imageRoi.getLayoutParams().width = (int) (Double.parseDouble(String.valueOf(size)) * 2.54);
        /*
         *  Get TextView instances
         */
        txtR = (TextView)findViewById(R.id.txtR);
        txtG = (TextView)findViewById(R.id.txtG);
        txtB = (TextView)findViewById(R.id.txtB);
        txtLastConc = (TextView)findViewById(R.id.txtLastConc);
        txtConc = (EditText) findViewById(R.id.txtConc);
        txtCount = (TextView)findViewById(R.id.txtCount);
        txtDebug = (TextView)findViewById(R.id.txtDebug);

        txtR.setText("");
        txtG.setText("");
        txtB.setText("");
        txtLastConc.setText("");
        // The counter is 1-based, so count 0 with MAX 6 shows "1/6".
        txtCount.setText((count+1)+"/"+MAX);
        /*
         * Create array
         */
        data = new String[768][MAX];
        conc = new String[MAX];
        // Empty strings instead of nulls let checkConc call equals and let Send concatenate slots
        // that are not yet filled.
        for (int i=0; i<conc.length;i++)
            conc[i] = "";
        /*
         *  Get control instances
         */
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSend = (Button) findViewById(R.id.btnSend);

        // Both buttons stay disabled until the picture callback reaches count == MAX, so Save and
        // Send only read data after every column is filled.
        btnSend.setEnabled(false);
        btnSave.setEnabled(false);

        txtConc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap clears the field so a new concentration can be typed without deleting the
                // old one first.
                EditText e = (EditText) view;
                e.setText("");
            }
        });

        /*
         *  Button SEND
         */
        btnSend.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            String mensagem,to,msg;
            // Sending needs both a network connection and a valid email address saved in the
            // UserInfo preferences.
            if (Tool.isNetworkOnline(getApplicationContext())) {
                SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                to = prefs.getString("email", "");
                if (Tool.isEmailValid(to)) {
                    // The message is a header row of "cal_n - conc" cells, then 768 rows of MAX
                    // tab-separated counts; with MAX 2 that is two header cells and 768 rows of
                    // two values.
                    mensagem = "";
                    for (int i=0;i<MAX;i++)
                        mensagem+="cal_"+(i+1)+" - "+conc[i]+"\t";
                    mensagem+="\n";
                    for (int i=0;i<768;i++) {
                        for (int j=0;j<MAX;j++)
                            mensagem+=data[i][j]+"\t";
                        mensagem+="\n";
                    }
                    try {
                        msg = "RGB Histogram\n";
                        msg+="# Samples: "+MAX+"\n";
                        msg+="Size: "+size+"x"+size+"\n";
                        msg+="Local: "+local+"\n";
                        msg+="Date: "+date+"\n";

                        // The backend's reply is shown in txtDebug when the upload ends; the screen
                        // does not wait for it.
                        HttpAsyncTask task = new HttpAsyncTask(text -> txtDebug.setText(text), "Email sent to "+to);
                        task.execute("https://app-backend.example/enviaCal.php", mensagem, to, "Univariate calibration samples", msg);
                    } catch (Exception e) {
                        txtDebug.setText(e.getMessage());
                    }
                } else
                    txtDebug.setText("Please go to Settings and inform email account!");
            } else {
                MessageBox("Please check your network connection!");
            }
        }
        });
        /*
         *  Button SAVE
         */
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            try {

                // Save first creates a scope row describing the run. Each sample then becomes one
                // calibration row that points back to it.
                control = new DataControl(getApplicationContext());

                DataScope scope = new DataScope();
                scope.setPtos(String.valueOf(MAX));
                scope.setSize(String.valueOf(size));
                scope.setLocal(local);
                scope.setDate(date);
                scope.setUnivar(String.valueOf(true));
                scope.setCal(String.valueOf(true));
                scope.setPls(String.valueOf(false));
                scope.setVector(String.valueOf(true));

                // The id returned for the new scope becomes the reference on every calibration row
                // below and is also passed on to the final page.
                idRef = String.valueOf(control.addScopeId(scope));

                for (int i=0;i<MAX;i++) {
                    DataCal dat = new DataCal();
                    // Unpacks column i of data into three 256-entry arrays: rows j, j+256 and
                    // j+512 give the red, green and blue counts for bin j.
                    for (int j=0;j<256;j++) {
                        RedHistogram[j] = Integer.parseInt(data[j][i]);
                        GreenHistogram[j] = Integer.parseInt(data[j+256][i]);
                        BlueHistogram[j] = Integer.parseInt(data[j+512][i]);

                    }
                    dat.setR(Tool.ConvertArrayToString(RedHistogram));
                    dat.setG(Tool.ConvertArrayToString(GreenHistogram));
                    dat.setB(Tool.ConvertArrayToString(BlueHistogram));
                    dat.setEnable(String.valueOf(true));
                    dat.setConc(conc[i]);
                    // The stored index is 1-based, so the blank first sample is index 1.
                    dat.setIndex(String.valueOf(i+1));
                    dat.setRef(idRef);

                    control.addCal(dat);
                }

                // The final page receives the same run settings plus idRef, so it can find the
                // rows just written.
                Intent it = new Intent(view.getContext(),UniVectorCalibFinalPage.class);
                it.putExtra("pts",String.valueOf(MAX));
                it.putExtra("size",String.valueOf(size));
                it.putExtra("local",local);
                it.putExtra("date",date);
                it.putExtra("idRef",idRef);
                startActivity(it);

            } catch (Exception e) {
                // Any failure while saving, including a parse error or a database error, is shown
                // as text, and the next page is not opened.
                txtDebug.setText(e.getMessage());
            }
            }
        });
        /*
         *  Button CAPTURE
         */
        btnCapture = (Button) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            // camera is null before the surface first opens it and after surfaceDestroyed releases
            // it.
            if (camera == null)
                return;
            // A concentration is required before each shot, because the picture callback stores
            // the field's text with the histogram.
            if (!txtConc.getText().toString().equals(""))
                camera.takePicture(null, null, jpegCallback);
            else
                MessageBox("Please inform sample concentration!");
        }
        });
        /*
         *  Alert
         */
        SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The warning is shown by default until the user picks "Disable this alert".
        boolean alert = prefs.getBoolean("alert", true);
        if (alert)
            showAlert();
        /*
         *  start camera
         */
        init();
    }


    //  check if conc. already exists
    private boolean checkConc(String val) {
        // Checks every entry without stopping early and returns true if any equals val; an empty
        // val matches every slot not yet filled, since those hold empty strings.
        boolean rt = false;
        for (int i=0; i<conc.length;i++) {
            if (conc[i].equals(val))
                rt=true;
        }
        return rt;
    }

    // Keyboard
    public static void hideSoftKeyboard(Activity activity) {
        try {
            // When no view has focus, getCurrentFocus returns null, and the exception this causes
            // is ignored.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) { }
    }

    // VOLTAR botão
    @Override public void onBackPressed() {
        // Back always returns to the calibration page, starting it as a new activity, and
        // finishes this one.
        startActivity(new Intent(getApplicationContext(), UniVectorCalibPage.class));
        finish();
    }

    //  Rotate BITMAP
    public Bitmap RotateBitmap(Bitmap source, int angle)
    {
        // Rotates around the origin, and createBitmap sizes the result to the rotated bounds; a
        // square crop stays square at any multiple of 90 degrees.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //  DialogBoxes
    void MessageBox(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //  crop bitmap
    public Bitmap CenterCrop(Bitmap src, int h, int w) {

        // Draws src at its own size into a w by h bitmap, offset so that the centres line up.
        // Anything outside the destination is cut off.
        int width_src = src.getWidth();
        int height_src = src.getHeight();

        Bitmap dest = Bitmap.createBitmap(w, h, src.getConfig());

        // The subtraction and halving use int division before the float conversion; for a 640x480
        // picture and size 64, dx is -288 and dy is -208, so source pixels 288-351 by 208-271 fill
        // the crop.
        float dx = (w - width_src) / 2;
        float dy = (h - height_src) / 2;

        float left = dx;
        float top = dy;
        float right = width_src + dx;
        float bottom = height_src + dy;

        RectF dst = new RectF(left, top, right, bottom);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, null, dst ,null);

        return dest;
    }

    //  get RGB from bitmap
    private void getRGB(ImageView iv) {

        // Relies on the ImageView holding the bitmap set by the picture callback just before this
        // call.
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        RedHistogram = new int[256];
        GreenHistogram = new int[256];
        BlueHistogram = new int[256];
        long RedSum=0,  GreenSum=0, BlueSum=0;

        // Every pixel is counted once per channel, so each histogram sums to width times height,
        // for example 4096 for a 64x64 crop.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixelColor = bitmap.getPixel(x, y);
                int red = Color.red(pixelColor);
                int green = Color.green(pixelColor);
                int blue = Color.blue(pixelColor);

                RedHistogram[red]++;
                GreenHistogram[green]++;
                BlueHistogram[blue]++;

                RedSum+=red;
                GreenSum+=green;
                BlueSum+=blue;
            }
        }
        // Writes into column count. The picture callback calls this before incrementing count, so
        // each capture fills its own column.
        for (int i=0;i<256;i++) {
            data[i][count] = String.valueOf(RedHistogram[i]);
            data[i+256][count] = String.valueOf(GreenHistogram[i]);
            data[i+512][count] = String.valueOf(BlueHistogram[i]);
        }
        // Integer division gives the mean channel value truncated to 0-255; sums are long, so very
        // large crops do not overflow.
        txtR.setText("R :" +  String.valueOf(RedSum/(bitmap.getHeight()*bitmap.getWidth())));
        txtG.setText("G :" +  String.valueOf(GreenSum/(bitmap.getHeight()*bitmap.getWidth())));
        txtB.setText("B :" +  String.valueOf(BlueSum/(bitmap.getHeight()*bitmap.getWidth())));

    }

    //  init camera
    private void init() {
        /*
         *  single img capture
         */
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Each shot follows this order: decode, crop, rotate, show, measure, store the
        // concentration, restart the camera, then advance count.
        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                // The data parameter here is the JPEG bytes and hides the histogram field; getRGB
                // still writes to the field.
                bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                aux = CenterCrop(bmap,size,size);
                aux = RotateBitmap(aux,angle);
                photoImage.setImageBitmap(aux);
                getRGB(photoImage);
                conc[count] = txtConc.getText().toString();
                txtLastConc.setText("Conc.: "+conc[count]);
                // takePicture leaves the preview stopped, so the camera is released and reopened,
                // which applies the parameters again and restarts the preview.
                stop_camera();
                start_camera();
                // The ROI goes back to the unfocused image until the next successful autofocus.
                Drawable ready = getResources().getDrawable(R.drawable.roi);
                imageRoi.setImageDrawable(ready);
                count++;
                // After the last capture, capturing is turned off and saving and sending are
                // turned on.
                if (count==MAX) {
                    btnSave.setEnabled(true);
                    btnSend.setEnabled(true);
                    btnCapture.setEnabled(false);
                    txtCount.setText("-/-");
                    txtConc.setText("");
                } else {
                    txtCount.setText((count+1)+"/"+MAX);
                    txtConc.setText("");
                }
                reverse = true;
            }
        };

        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo steps count back so the next capture overwrites that column of data; the
                // old histogram stays in data until then, while its concentration is cleared now.
                if (reverse) {
                    count--;
                    btnSave.setEnabled(false);
                    btnSend.setEnabled(false);
                    btnCapture.setEnabled(true);
                    conc[count] = "";
                    txtCount.setText((count+1)+"/"+MAX);
                    txtConc.setText("");
                    reverse=false;
                    photoImage.setImageDrawable(getResources().getDrawable(R.drawable.ready));
                }
            }
        });

        // A tap on the preview frame starts autofocus, whose callback marks the ROI, and also
        // hides the keyboard.
        FrameLayout fl = (FrameLayout) findViewById(R.id.frame1);
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera != null)
                    camera.autoFocus(myAutoFocusCallback);
                hideSoftKeyboard(UniVectorCalibCapture.this);
            }
        });

    }

    //  start camera
    private void start_camera() {
        try {
            // Any failure while opening the camera or setting its parameters shows a message and
            // returns before the preview starts.
            camera = Camera.open();
            param = camera.getParameters();
            /* exposure ------------------------------------------ */
            int max_expo_step,min_expo_step, average_step;
            max_expo_step = param.getMaxExposureCompensation();
            min_expo_step = param.getMinExposureCompensation();
            // Uses the midpoint of the exposure range; a range of -12 to 12 gives 0, and -3 to 2
            // gives 0 because -1/2 truncates toward zero.
            average_step = (max_expo_step + min_expo_step)/2;
            param.setExposureCompensation(average_step);
            /* focus --------------------------------------------- */
            List<String> focusmodes = param.getSupportedFocusModes();
            if(focusmodes != null && focusmodes.contains(Camera.Parameters.FOCUS_MODE_FIXED))
            {
                // set the focus mode
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }
            /* white balance ------------------------------------- */
            List<String> balance = param.getSupportedWhiteBalance();
            if (balance!=null && balance.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
                param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            /* flash --------------------------------------------- */
            SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // Flash is set only on devices that have one: 0 means auto, 1 means torch, and any
                // other value, including the default 2, means off.
                int flashmode = prefs.getInt("flash", 2);
                if (flashmode==0)
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                else if (flashmode==1)
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            /* image size ---------------------------------------- */
            int picW = prefs.getInt("camera_w",640);
            int picH = prefs.getInt("camera_h",480);
            param.setPictureSize(picW,picH);
            param.setPreviewSize(picW,picH);

            /* screen orientation -------------------------------- */
            switch (getWindowManager().getDefaultDisplay().getRotation())
            {
                case Surface.ROTATION_0: angle = 90; break;
                case Surface.ROTATION_90: angle = 0; break;
                case Surface.ROTATION_180: angle = 270; break;
                case Surface.ROTATION_270: angle = 180; break;
                default:
                    angle = 90; //portrait
            }
            camera.setDisplayOrientation(angle);
            /* set params ---------------------------------------- */
            camera.setParameters(param);
        } catch(Exception e) {
            MessageBox("init_camera: "+ e.getMessage()+". Go to settings!");
            return;
        }
        try {
            // Needs the holder's surface, which exists here because start_camera is reached from
            // surfaceCreated or after it.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            MessageBox("init_camera: " + e.getMessage()+". Go to settings!");
        }
    }

    //  stop camera
    private void stop_camera() {
        // Expects an open camera and leaves the field pointing at the released object; the
        // start_camera call right after replaces it.
        camera.stopPreview();
        camera.release();
    }

    /*****************************************************************/
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // start_camera already catches its own errors, so this handler only sees what escapes
            // them, and it also reports that error through send.
            start_camera();
        } catch (Exception e) {
            MessageBox("init_camera: "+ e.getMessage());
            send(e);
        }

    }

    //  send error report
    private void send(Exception e) {
        try {
            String valores,to,msg;

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            HttpAsyncTask task = new HttpAsyncTask();
            to = "crash-reports@mail.example";
            msg = "Camera erro";
            valores = errors.toString();

            task.execute("https://app-backend.example/enviaInfo.php", to, msg, valores);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        } catch (Exception ignored) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera when the surface goes away so another app or the next open can take
        // it; there is none to release when it could not be opened.
        if (camera == null)
            return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
    /*****************************************************************/

    // Alert msg
    private void showAlert() {

        // show returns at once, so the concentration field is set to "0" while the dialog is still
        // open, filling in the blank first sample.
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setTitle("Attention");
        adb.setMessage("The first sample MUST be the blank one!\n");
        adb.setNegativeButton("Disable this alert", new DialogInterface.OnClickListener() {
            // Stores alert = false, so later visits to this screen skip the dialog; apply writes
            // it in the background.
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("alert", false);
                editor.apply();
            }});
        adb.setPositiveButton("OK", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }});
        adb.show();
        txtConc.setText("0");

    }
}
