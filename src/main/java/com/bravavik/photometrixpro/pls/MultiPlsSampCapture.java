/*
 * Captures a set number of square camera crops, one per sample, and turns each into 256-bin red,
 * green and blue histograms that are then stored locally or emailed. onCreate reads the sample
 * count, crop size, place and date from the Intent, sizes the shared arrays and wires the buttons.
 * init registers the surface callback so that surfaceCreated opens the camera through
 * start_camera. Each capture goes through jpegCallback: it decodes, crops and rotates the image,
 * then getRGB writes column count of the shared data table and count moves on. Once count reaches
 * MAX, Save writes a scope record plus one DataPls row per sample, and Send emails the table as
 * tab-separated text.
 */
package com.bravavik.photometrixpro.pls;

import android.app.Activity;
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
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataPls;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

@SuppressWarnings("deprecation")
public class MultiPlsSampCapture extends Activity implements SurfaceHolder.Callback {

    private static final int CAMERA_REQUEST_CODE = 100;
    Camera camera;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera.PictureCallback jpegCallback;
    Button btnCapture, btnSave, btnSend;
    Bitmap bmap;
    Bitmap aux;
    Camera.Parameters param;
    /**
     * count is the index of the next sample column and runs from 0 to MAX; roi is the side of the
     * square crop in pixels; angle is shared by the preview orientation and the rotation of each
     * captured crop.
     */
    int angle=0, count=0,MAX=6,roi=64;
    TextView txtCount,txtDebug;
    EditText txtSample,txtConc;
    /**
     * Used as scratch buffers: getRGB replaces them for each capture, and Save refills them from
     * data for each sample.
     */
    int RedHistogram[]=new int[256];
    int GreenHistogram[]=new int[256];
    int BlueHistogram[]=new int[256];
    ImageView photoImage=null, imageRoi=null;
    /**
     * data holds 768 rows of string counts with one column per sample; conc and sample hold each
     * sample's concentration and name at the same index; idRef is the id of the saved scope.
     */
    String data[][],date, local, conc[], sample[],idRef;
    DataControl control;
    /**
     * reverse is true only between a capture and the tap on the photo that undoes it, so at most
     * one step can be undone.
     */
    boolean knowconc,reverse=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_pls_samp_capture);

        // Both extras must be decimal strings; a missing or non-numeric value makes parseInt throw
        // and onCreate fails.
        MAX = Integer.parseInt(getIntent().getStringExtra("pts"));
        roi = Integer.parseInt(getIntent().getStringExtra("size"));
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        knowconc = getIntent().getBooleanExtra("knowconc" ,true);

        photoImage = (ImageView) findViewById(R.id.imageView1);
        imageRoi = (ImageView) findViewById(R.id.imageRoi);
        // The overlay side is roi scaled by 2.54 and truncated, e.g. roi 64 gives 162.56, so 162.
        imageRoi.getLayoutParams().height = (int) (Double.parseDouble(String.valueOf(roi)) * 2.54);
        imageRoi.getLayoutParams().width = (int) (Double.parseDouble(String.valueOf(roi)) * 2.54);

        txtSample = (EditText) findViewById(R.id.txtSample);
        txtConc = (EditText) findViewById(R.id.txtConc);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtDebug = (TextView) findViewById(R.id.txtDebug);
        // With unknown concentrations the field is disabled, and each capture stores "-1" instead.
        if (!knowconc) txtConc.setEnabled(false);

        txtCount.setText((count+1)+"/"+MAX);
        SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        Boolean aux = pref.getBoolean("autoname", true);
        // autoname defaults to true, so the first sample is prefilled as sample1.
        if (aux) txtSample.setText("sample"+(count+1));

        // Allocated only after MAX is parsed; 768 rows are three channels of 256 bins each.
        data = new String[768][MAX];

        conc = new String[MAX];
        sample = new String[MAX];
        // conc starts blank, while sample entries stay null until each capture fills its slot.
        for(int i=0; i < conc.length; i++)
            conc[i]="";

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setEnabled(false);
        btnSave.setEnabled(false);

        txtConc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText)view).setText("");
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipient is the email stored in preferences; nothing is sent unless the
                // device is online and that address passes Tool.isEmailValid.
                if (Tool.isNetworkOnline(getApplicationContext())) {
                    String email,msg="",assunto="";
                    SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    email = pref.getString("email","");

                    if(Tool.isEmailValid(email)) {
                        String auxConc = "";
                        // Header line of labelled concentrations, e.g. MAX 2 gives "cal_1 -
                        // 0.5\tcal_2 - 1.0\t".
                        for (int i = 0; i < MAX; i++)
                            auxConc += "cal_" + (i + 1) + " - " + conc[i] + "\t";
                        msg = "" + auxConc + "\n";
                        // The body has 768 lines, red bins first, then green, then blue, each
                        // holding MAX tab-separated counts.
                        for (int r = 0; r < 768; r++) {
                            for (int c = 0; c < MAX; c++)
                                msg += "" + data[r][c] + "\t";
                            msg += "\n";
                        }

                        assunto = "RGB Histogram";
                        assunto += "\n# Samples: " + MAX;
                        assunto += "\nSize: " + roi + "x" + roi;
                        assunto += "\nLocal: " + local;
                        assunto += "\nDate: " + date + "\n";

                        try {
                            // The lambda receives text from the task and shows it in txtDebug.
                            HttpAsyncTask sendemail = new HttpAsyncTask(text -> txtDebug.setText(text), "Email sent to " + email);
                            // Arguments are passed by position: endpoint, body, recipient, title
                            // and the multi-line subject built above.
                            sendemail.execute("https://lab-reports.example/enviaCal.php", msg, email, "Multivariate PLS samples", assunto);
                        } catch (Exception e) {
                            txtDebug.setText(e.getMessage());
                        }
                    }
                    else{
                        txtDebug.setText("Please go to Settings and inform email account!");
                    }
                } else
                    MessageBox("Please check your network connection!");
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int i,j;
                    control = new DataControl(getApplicationContext());
                    DataScope scope = new DataScope();
                    scope.setPtos(String.valueOf(MAX));
                    scope.setSize(String.valueOf(roi));
                    scope.setLocal(local);
                    scope.setDate(date);
                    // These flags mark the scope as a PLS sample set rather than a univariate,
                    // calibration or vector one.
                    scope.setUnivar(String.valueOf(false));
                    scope.setCal(String.valueOf(false));
                    scope.setPls(String.valueOf(true));
                    scope.setVector(String.valueOf(false));

                    // The id returned for the new scope links every sample row written below.
                    idRef = String.valueOf(control.addScopeId(scope));

                    DataPls pls;
                    // For sample column i, rows j, j+256 and j+512 are parsed back into the three
                    // histograms; Save is enabled only once count reaches MAX, so every column has
                    // been filled.
                    for(i=0;i<MAX;i++) {
                        pls =new DataPls();
                        for(j=0;j<256;j++){
                            RedHistogram[j] = Integer.parseInt(data[j][i]);
                            GreenHistogram[j] = Integer.parseInt(data[j+256][i]);
                            BlueHistogram[j] = Integer.parseInt(data[j+512][i]);
                        }
                        pls.setR(Tool.ConvertArrayToString(RedHistogram));
                        pls.setG(Tool.ConvertArrayToString(GreenHistogram));
                        pls.setB(Tool.ConvertArrayToString(BlueHistogram));
                        pls.setEnable(String.valueOf(true));
                        pls.setConc(conc[i]);
                        pls.setName(sample[i]);
                        pls.setRef(idRef);
                        control.addPlsSamp(pls);
                    }
                    Intent intent = new Intent(v.getContext(), MultiPlsSampCalPage.class);
                    intent.putExtra("idRefSamp", idRef);
                    intent.putExtra("ctrl", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    // An exception ends the loop and shows its message; rows already added stay
                    // stored.
                    txtDebug.setText(e.getMessage());
                }
            }
        });

        btnCapture = (Button) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A capture needs a concentration when concentrations are known and always needs a
                // name; if the camera is not open, the tap does nothing.
                if (knowconc && txtConc.getText().toString().equals("")) {
                    MessageBox("Please inform sample concentration!");
                } else {
                    if (!txtSample.getText().toString().equals("")) {
                        if (camera != null) camera.takePicture(null, null, jpegCallback);
                    } else {
                        MessageBox("Please inform sample name!");
                    }
                }
            }
        });
        init();
    }

    /**
     * getCurrentFocus can be null when nothing has focus; any exception here is swallowed, so the
     * keyboard just stays up.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        }catch(Exception e){}
    }

    /**
     * Back starts MultiPlsSampPage as a new activity instead of finishing this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MultiPlsSampPage.class);
        startActivity(intent);
    }

    public Bitmap RotateBitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap with filtering on; for the square crops here, a rotation keeps the
        // roi by roi size.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    void MessageBox(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the source unscaled, centred in a newWidth by newHeight canvas, so negative offsets
     * cut off the edges; e.g. 640x480 into 64x64 gives x = -288, y = -208. The halving is integer
     * division, so an odd difference is truncated toward zero before the float conversion.
     */
    public Bitmap CenterCrop(Bitmap bitmap, int newHeight, int newWidth){
        int w,h;
        w = bitmap.getWidth();
        h = bitmap.getHeight();

        float x = (newWidth  - w)/2;
        float y = (newHeight  - h)/2;

        RectF targetRect = new RectF(x, y, w+x, h+y);

        Bitmap b = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
        Canvas c = new Canvas(b);
        c.drawBitmap(bitmap, null, targetRect, null);

        return b;
    }

    private void getRGB(ImageView imgView) {
        // The drawable must be a BitmapDrawable; the callback sets it with setImageBitmap just
        // before calling this.
        Bitmap bitmap = ((BitmapDrawable)imgView.getDrawable()).getBitmap();

        // Fresh arrays on each call; every channel's bins sum to width times height, e.g. 4096 for
        // a 64x64 crop.
        this.RedHistogram = new int[256];
        this.GreenHistogram = new int[256];
        this.BlueHistogram = new int[256];

        for(int x=0; x<bitmap.getWidth(); x++){
            for(int y=0; y<bitmap.getHeight(); y++){
                int pixel = bitmap.getPixel(x,y);
                int redValue = Color.red(pixel);
                int blueValue = Color.blue(pixel);
                int greenValue = Color.green(pixel);
                RedHistogram[redValue]++;
                BlueHistogram[blueValue]++;
                GreenHistogram[greenValue]++;
            }
        }
        // rows 0-255 hold red, 256-511 green, 512-767 blue; one column per sample
        for(int i=0;i<256;i++){
            // Writes into column count, which the callback increments only after this returns.
            data[i][count] = String.valueOf(RedHistogram[i]);
            data[i+256][count] = String.valueOf(GreenHistogram[i]);
            data[i+512][count] = String.valueOf(BlueHistogram[i]);
        }
    }

    private void init() {

        // Registering this activity as the callback makes surfaceCreated open the camera once the
        // preview surface exists.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        jpegCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                // Here data is the JPEG byte array passed to the callback, which shadows the
                // histogram table field.
                bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The crop happens before the rotation, so the crop is taken from the unrotated
                // frame.
                aux = RotateBitmap(CenterCrop(bmap, roi, roi), angle);

                photoImage.setImageBitmap(aux);
                getRGB(photoImage);

                // Concentration and name are stored at the current count before it is incremented.
                if(knowconc) conc[count] = txtConc.getText().toString();
                else conc[count] = "-1";
                sample[count] = txtSample.getText().toString();
                // The preview stops after takePicture, so the camera is released and reopened to
                // resume it.
                stop_camera();
                start_camera();
                // Resets the overlay to the unfocused image until autofocus succeeds again.
                Drawable img = getResources().getDrawable(R.drawable.roi);
                imageRoi.setImageDrawable(img);

                count++;
                // After the last sample, capture is disabled and Save and Send become available.
                if(count==MAX) {
                    btnSave.setEnabled(true);
                    btnSend.setEnabled(true);
                    btnCapture.setEnabled(false);
                    txtCount.setText("-/-");
                    txtSample.setText("");
                    txtConc.setText("");
                }
                else{
                    txtCount.setText((count+1)+"/"+MAX);
                    txtConc.setText("");
                    SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    Boolean aux = pref.getBoolean("autoname", true);
                    if (aux) txtSample.setText("sample" + (count + 1));
                    else txtSample.setText("");
                }
                reverse=true;
            }};

        // tapping the last photo discards it so the sample can be captured again
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reverse){
                    // Only the counter and concentration are reset; the column's histogram and
                    // name are overwritten by the next capture.
                    count--;
                    btnSave.setEnabled(false);
                    btnSend.setEnabled(false);
                    btnCapture.setEnabled(true);
                    conc[count] = "";
                    txtCount.setText((count+1)+"/"+MAX);
                    txtConc.setText("");
                    txtSample.setText("");
                    reverse=false;
                    Drawable img = getResources().getDrawable(R.drawable.ready);
                    photoImage.setImageDrawable(img);
                }
            }
        });

        // Tapping the preview frame starts autofocus and hides the keyboard.
        FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) camera.autoFocus(myAutoFocusCallback);
                hideSoftKeyboard(MultiPlsSampCapture.this);
            }
        });
    }

    /**
     * On success the overlay switches to the focused image; a failure leaves it unchanged.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {

                Drawable img = getResources().getDrawable(R.drawable.roi_ok);
                imageRoi.setImageDrawable(img);
            }
        }
    };

    private void start_camera(){
        try {
            // Camera.open() returns null on a device with no back-facing camera, and the resulting
            // exception is caught below.
            camera = Camera.open();
            param = camera.getParameters();

            int maxExpos,minExpos,mediumExpos;
            maxExpos = param.getMaxExposureCompensation();
            minExpos = param.getMinExposureCompensation();
            // Midpoint of the supported range with integer division, e.g. -12..12 gives 0 and
            // -3..2 gives 0.
            mediumExpos = (maxExpos+minExpos)/2;
            param.setExposureCompensation(mediumExpos);

            List<String> fmodes = param.getSupportedFocusModes();
            if (fmodes != null && fmodes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            List<String> swmodes= param.getSupportedWhiteBalance();
            if( swmodes != null && swmodes.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
                param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);

            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // Preference 0 selects auto flash, 1 torch, and any other value, including the
                // default 2, turns the flash off.
                int flash = pref.getInt("flash", 2);
                if(flash == 0) param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                else if(flash == 1) param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            // The same stored size is used for picture and preview, defaulting to 640x480; an
            // unsupported size makes setParameters throw, which is reported below.
            int camw = pref.getInt("camera_w", 640);
            int camh = pref.getInt("camera_h",480);

            param.setPictureSize(camw, camh);

            param.setPreviewSize(camw, camh);

            // Maps display rotation to the angle used for both the preview and the rotation of
            // captured crops, e.g. natural portrait (ROTATION_0) gives 90.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();

            switch (rotation) {
                case Surface.ROTATION_0:
                    angle=90;
                    break;
                case Surface.ROTATION_90:
                    angle=0;
                    break;
                case Surface.ROTATION_180:
                    angle=270;
                    break;
                case Surface.ROTATION_270:
                    angle=180;
                    break;
                default:
                    angle=90;
            }
            camera.setDisplayOrientation(angle);
            camera.setParameters(param);

        } catch (Exception e) {
            // Returning here skips the preview, although the camera may already be open.
            MessageBox("init_camera: " + e.getMessage()+". Go to settings!");
            return;
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            MessageBox("init_camera: " + e.getMessage()+". Go to settings!");
        }
    }

    private void stop_camera(){
        // Requires an open camera; the field is not cleared here, and start_camera assigns a new
        // one.
        camera.stopPreview();
        camera.release();
    }

    /**
     * Size changes are ignored; preview size is set once in start_camera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // start_camera catches its own exceptions, so only errors outside its try blocks reach
            // this handler.
            start_camera();
        } catch (Exception e) {
            MessageBox("init_camera: " + e.getMessage()); send(e);
        }
    }

    /**
     * Posts the exception's full stack trace text as an error report, then sets the thread policy
     * to permit all; any failure here is silently ignored.
     */
    private void send(Exception e){
        try {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            HttpAsyncTask sendemail = new HttpAsyncTask();
            sendemail.execute("https://lab-reports.example/enviaInfo.php", "support@lab-reports.example", "Camera erro", errors.toString());
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }catch(Exception exp){}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // camera is null when start_camera could not open it, and is set to null after release;
        // the capture and focus taps skip it until surfaceCreated reopens it.
        if (camera == null) return;
        // Releasing frees the camera; nulling the field afterwards makes the capture and focus
        // taps skip it.
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}
