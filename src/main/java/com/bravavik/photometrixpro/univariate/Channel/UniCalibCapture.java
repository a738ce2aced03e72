/*
 * Captures a set number of camera samples for a univariate calibration, each tagged with a
 * concentration the user types, and reduces each sample to red, green and blue 256-bin histograms.
 * Intent extras set the sample count and the square sample size, and the surface callbacks open
 * and close the camera. A capture runs jpegCallback, which crops and rotates the photo, writes its
 * histograms into column count of the shared data grid, records the concentration and restarts the
 * preview. Once count reaches MAX, Save stores a scope plus one calibration record per sample
 * through DataControl and opens UniCalibFinalPage, or Send posts the table by email. Tapping the
 * last photo undoes one capture.
 */
package com.bravavik.photometrixpro.univariate.Channel;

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
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class UniCalibCapture extends Activity implements SurfaceHolder.Callback {
    private static final int CAMERA_REQUEST_CODE = 100;
    Camera camera;
    Camera.Parameters param;
    Camera.PictureCallback jpegCallback;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    String idRef, local, date;
    Button btnCapture, btnSave, btnSend;
    TextView txtR, txtG, txtB, txtLastConc, txtCount, txtDebug;
    EditText txtConc;
    /**
     * angle is set by start_camera from the display rotation, count is the index of the next
     * sample column (0 up to MAX), and MAX and roi are replaced from intent extras in onCreate.
     */
    int angle = 0, count = 0, MAX=6, roi=64;
    /**
     * Scratch arrays: getRGB replaces them on each capture, and the Save handler refills them from
     * data to build each record.
     */
    int[] RedHistogram = new int[256];
    int[] GreenHistogram = new int[256];
    int[] BlueHistogram = new int[256];
    Bitmap aux, bmap;
    String[] conc;
    ImageView photoImage = null, imageRoi = null;
    /**
     * Set after each capture and cleared by an undo, so only the most recent sample can be taken
     * back, and only once.
     */
    boolean reverse = false;

    /**
     * Holds counts as strings: rows 0-255 are red bins, 256-511 green and 512-767 blue, with one
     * column per sample.
     */
    String[][] data;
    DataControl control;

    /**
     * On success the ROI marker turns to roi_ok; a failed focus leaves the marker as it was.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            if(success){
                Drawable drawable = getResources().getDrawable(R.drawable.roi_ok);
                imageRoi.setImageDrawable(drawable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_calib_capture);

        // The pts and size extras must be integer strings, since parseInt throws on null or
        // non-numeric text.
        MAX = Integer.parseInt(getIntent().getStringExtra("pts"));
        roi = Integer.parseInt(getIntent().getStringExtra("size"));
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");

        photoImage = (ImageView) findViewById(R.id.imageView1);
        imageRoi = (ImageView) findViewById(R.id.imageRoi);
        // The marker is sized at roi times 2.54 pixels, truncated, e.g. roi 64 gives 162.56, so
        // 162 by 162.
        imageRoi.getLayoutParams().height = (int) (Double.parseDouble(String.valueOf(roi))*2.54);
        imageRoi.getLayoutParams().width = (int) (Double.parseDouble(String.valueOf(roi))*2.54);
        txtR = (TextView) findViewById(R.id.txtR);
        txtG = (TextView) findViewById(R.id.txtG);
        txtB = (TextView) findViewById(R.id.txtB);
        txtLastConc = (TextView) findViewById(R.id.txtLastConc);
        txtConc = (EditText) findViewById(R.id.txtConc);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtDebug = (TextView) findViewById(R.id.txtDebug);

        txtR.setText("");
        txtG.setText("");
        txtB.setText("");
        txtLastConc.setText("");
        // Shows the 1-based number of the next sample, e.g. "1/6" before any capture.
        txtCount.setText((count+1)+"/"+MAX);

        // one row per histogram bin (R, G, B), one column per sample
        data = new String[256*3][MAX];
        // Slots start as empty strings so checkConc can compare them without meeting null.
        conc = new String[MAX];
        for(int i=0;i<conc.length;i++) conc[i] = "";

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSend = (Button) findViewById(R.id.btnSend);
        // Both stay disabled until all MAX samples are captured, which keeps every data column
        // filled before saving or sending.
        btnSend.setEnabled(false);
        btnSave.setEnabled(false);

        txtConc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText)v).setText("");
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends only when online and when the email stored under "UserInfo" passes
                // Tool.isEmailValid.
                if(Tool.isNetworkOnline(getApplicationContext())){

                    SharedPreferences shared = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String dest = (shared.getString("email", ""));

                    if(Tool.isEmailValid(dest))
                    {
                        // Builds a header line with one "cal_N - conc" entry per sample, then 768
                        // lines of MAX tab-separated counts each, in red, green, blue bin order.
                        String out = "";
                        for(int i=0;i<MAX;i++){
                            out= out + "cal_"+(i+1)+" - "+conc[i]+"\t";
                        }
                        out += "\n";
                        for(int j=0;j<768;j++){
                            for(int k=0;k<MAX;k++) {
                                out = out + data[j][k]+"\t";
                            }
                            out += "\n";
                        }

                        try{
                            String info = "";
                            info = "RGB Histogram"+"\n";
                            info += "# Samples: "+MAX+"\n";
                            info += "Size: "+roi+"x"+roi+"\n";
                            info += "Local: "+local+"\n";
                            info += "Date: "+date+"\n";

                            // The lambda writes the task's reported text into txtDebug; execute
                            // gets the URL, the table, the recipient, a subject and the info
                            // header.
                            HttpAsyncTask task = new HttpAsyncTask(text -> txtDebug.setText(text), "Email sent to "+dest);
                            task.execute("https://app-server.example/enviaCal.php", out, dest, "Univariate calibration samples", info);

                    }catch (Exception ex){
                        txtDebug.setText(ex.getMessage());
                    }}
                    else
                        txtDebug.setText("Please go to Settings and inform email account!");

                }else
                    MessageBox("Please check your network connection!");

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                // The scope row is added first because its id becomes idRef, which each
                // calibration record stores through setRef.
                control = new DataControl(getApplicationContext());

                DataScope scope = new DataScope();
                scope.setPtos(String.valueOf(MAX));
                scope.setSize(String.valueOf(roi));
                scope.setLocal(local);
                scope.setDate(date);
                scope.setUnivar(String.valueOf(true));
                scope.setCal(String.valueOf(true));
                scope.setPls(String.valueOf(false));
                scope.setVector(String.valueOf(false));

                idRef = String.valueOf(control.addScopeId(scope));

                for(int i=0;i<MAX;i++){

                    DataCal cal = new DataCal();

                    for(int j=0;j<256;j++){
                        // Parses column i back into the three arrays; a missing column would make
                        // parseInt throw, and the catch below shows the message in txtDebug.
                        RedHistogram[j] = Integer.parseInt(data[j][i]);
                        GreenHistogram[j] = Integer.parseInt(data[j+256][i]);
                        BlueHistogram[j] = Integer.parseInt(data[j+512][i]);
                    }

                    cal.setR(Tool.ConvertArrayToString(RedHistogram));
                    cal.setG(Tool.ConvertArrayToString(GreenHistogram));
                    cal.setB(Tool.ConvertArrayToString(BlueHistogram));
                    cal.setEnable(String.valueOf(true));
                    cal.setConc(conc[i]);
                    // Sample indexes are stored 1-based, matching the cal_N names in the sent
                    // table.
                    cal.setIndex(String.valueOf(i+1));
                    cal.setRef(idRef);

                    control.addCal(cal);
                }

                Intent intent = null;
                // Passes on the same extras plus the new idRef so the next page can find the saved
                // scope.
                intent = new Intent(view.getContext(), UniCalibFinalPage.class);
                intent.putExtra("pts", String.valueOf(MAX));
                intent.putExtra("size", String.valueOf(roi));
                intent.putExtra("local", local);
                intent.putExtra("date", date);
                intent.putExtra("idRef", idRef);
                startActivity(intent);

                }catch (Exception e){
                    txtDebug.setText(e.getMessage());
                }
            }
        });

        btnCapture = (Button) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Nothing to capture with when the camera could not be opened.
                if(camera == null)
                    return;
                // A capture needs some concentration text; the text itself is not checked here.
                if(!txtConc.getText().toString().equals("")){
                    camera.takePicture(null, null, jpegCallback);
                }else{
                    MessageBox("Please inform sample concentration!");
                }

            }
        });

        init();
    }

    /**
     * Returns true if any slot equals s; while slots are still unfilled, an empty s matches.
     */
    private boolean checkConc(String s){

        boolean b = false;

        for(int i=0;i<conc.length;i++)
            if(conc[i].equals(s))
                b = true;

        return b;
    }

    /**
     * Any exception is swallowed, e.g. when no view has focus and getCurrentFocus returns null.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch(Exception e){
        }
    }

    /**
     * Back always starts UniCalibPage and finishes this screen, and the samples captured here are
     * not saved.
     */
    @Override
    public void onBackPressed() {
        // Back always starts UniCalibPage and finishes this screen, and the samples captured here
        // are not saved.
        startActivity(new Intent(getApplicationContext(), UniCalibPage.class));
        finish();
    }

    /**
     * Returns a new bitmap; for the square crop, a 90 or 270 degree turn keeps it roi by roi.
     */
    public Bitmap RotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();

        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    void MessageBox(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the source unscaled and centred on a width by height canvas, so only the middle region
     * stays. E.g. a 640x480 photo with 64x64 gives dx = (64-640)/2 = -288 and dy = (64-480)/2 =
     * -208, keeping the central 64x64 pixels.
     */
    public Bitmap CenterCrop(Bitmap b, int height, int width) {
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();

        // The division is integer before the float conversion, so odd differences truncate toward
        // zero, e.g. -577/2 gives -288.
        float dx = (width - originalWidth) / 2;
        float dy = (height - originalHeight) / 2;

        RectF targetRect = new RectF(dx, dy, originalWidth + dx, originalHeight + dy);

        Bitmap result = Bitmap.createBitmap(width, height, b.getConfig());

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(b, null, targetRect, null);

        return result;
    }

    /**
     * Reads the bitmap back from the ImageView, so img must hold a BitmapDrawable, which
     * jpegCallback sets just before calling.
     */
    private void getRGB(ImageView img){

        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

        // Fresh arrays so counts never carry over from the previous sample.
        RedHistogram = new int[256];
        GreenHistogram = new int[256];
        BlueHistogram = new int[256];

        int redBucket;
        int greenBucket;
        int blueBucket;

        int sumR=0, sumG=0, sumB=0;

        for (int x = 0; x < bitmap.getWidth(); x++) {

            for (int y = 0; y < bitmap.getHeight(); y++) {

                int pixel = bitmap.getPixel(x, y);
                redBucket = Color.red(pixel);
                greenBucket = Color.green(pixel);
                blueBucket = Color.blue(pixel);

                // Each pixel adds one to a bin per channel, so for a 64x64 crop each histogram
                // sums to 4096.
                RedHistogram[redBucket]++;
                GreenHistogram[greenBucket]++;
                BlueHistogram[blueBucket]++;

                sumR+=redBucket;
                sumG+=greenBucket;
                sumB+=blueBucket;
            }
        }

        // Writes into column count, which stays below MAX because capturing is disabled once count
        // reaches MAX.
        for(int i=0;i<256;i++){
            data[i][count] = String.valueOf(RedHistogram[i]);
            data[i+256][count] = String.valueOf(GreenHistogram[i]);
            data[i+512][count] = String.valueOf(BlueHistogram[i]);
        }

        // Means use integer division, so they are truncated, e.g. a red sum of 500000 over 4096
        // pixels shows 122.
        txtR.setText("R :" + String.valueOf(sumR/(bitmap.getHeight()*bitmap.getWidth())));
        txtG.setText("G :" + String.valueOf(sumG/(bitmap.getHeight()*bitmap.getWidth())));
        txtB.setText("B :" + String.valueOf(sumB/(bitmap.getHeight()*bitmap.getWidth())));

    }

    /**
     * Registers this activity as surface callback, so the camera opens in surfaceCreated, then
     * wires the capture callback and the undo and focus taps.
     */
    private void init() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {

                // The crop comes before the rotation, and the rotation uses the same angle as the
                // preview so the sample matches what was on screen.
                bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                aux = CenterCrop(bmap, roi, roi);
                aux = RotateBitmap(aux, angle);
                photoImage.setImageBitmap(aux);
                getRGB(photoImage);

                // The concentration goes into the same index as the histogram column just written,
                // keeping conc and data aligned.
                conc[count] = txtConc.getText().toString();
                txtLastConc.setText("Conc.: " + conc[count]);

                // Reopening the camera brings the preview back after takePicture.
                stop_camera();
                start_camera();

                Drawable d = getResources().getDrawable(R.drawable.roi);
                imageRoi.setImageDrawable(d);

                // count advances only after all writes for this sample; at MAX capture is disabled
                // and Save and Send are enabled.
                count++;

                if(count==MAX){
                    btnSave.setEnabled(true);
                    btnSend.setEnabled(true);
                    btnCapture.setEnabled(false);
                    txtCount.setText("-/-");
                    txtConc.setText("");
                }else {
                    txtCount.setText((count+1)+"/"+MAX);
                    txtConc.setText("");
                }

                reverse = true;

            }
        };

        //voltar atrás...
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo steps count back so the next capture overwrites that data column, clears
                // its concentration and disables Save and Send again.
                if(reverse){
                    count--;
                    btnSave.setEnabled(false);
                    btnSend.setEnabled(false);
                    btnCapture.setEnabled(true);
                    conc[count] = "";
                    txtCount.setText((count+1)+"/"+MAX);
                    txtConc.setText("");
                    reverse = false;
                    photoImage.setImageDrawable(getResources().getDrawable(R.drawable.ready));
                }
            }
        });

        FrameLayout frame = (FrameLayout) findViewById(R.id.frame1);
        frame.setOnClickListener(new View.OnClickListener() {
            // Tapping the frame starts autofocus, when the camera is open. The ROI marker turns to
            // roi_ok only when focus succeeds, and onPictureTaken resets it.
            @Override
            public void onClick(View v) {
                // Tapping the frame starts autofocus, when the camera is open. The ROI marker turns
                // to roi_ok only when focus succeeds, and onPictureTaken resets it.
                if(camera != null)
                    camera.autoFocus(myAutoFocusCallback);
                hideSoftKeyboard(UniCalibCapture.this);
            }
        });

    }

    /**
     * Opens the default camera and sets it up before the preview starts.
     */
    private void start_camera() {
        try {
            camera = Camera.open();
            param = camera.getParameters();

            //compensation
            int maxexposure = param.getMaxExposureCompensation();
            int minexposure = param.getMinExposureCompensation();
            // Exposure is the integer midpoint of the supported range, e.g. -12 and 12 give 0, and
            // -3 and 2 give -1/2, which is 0.
            param.setExposureCompensation((maxexposure+minexposure)/2);

            //check focus list
            List<String> focuses = param.getSupportedFocusModes();
            if (focuses != null && focuses.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }

            //whiteBalance
            List<String> wb = param.getSupportedWhiteBalance();
            if(wb != null && wb.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
                param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            //flash

            SharedPreferences mSettings = getSharedPreferences("UserInfo",MODE_PRIVATE);

            boolean hasFlash = getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if(hasFlash){
                // Flash setting 0 means auto and 1 torch; any other value, including the default
                // 2, turns flash off.
                switch (mSettings.getInt("flash", 2)){
                    case 0:
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        break;
                    case 1:
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        break;
                    default:
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                }
            }

            //size
            param.setPictureSize(mSettings.getInt("camera_w", 640), mSettings.getInt("camera_h", 480));
            param.setPreviewSize(mSettings.getInt("camera_w", 640), mSettings.getInt("camera_h", 480));

            // Maps display rotation to a clockwise angle, e.g. ROTATION_0 gives 90. The same angle
            // sets the preview orientation and rotates each captured crop.
            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    angle = 90;
                    break;
                case Surface.ROTATION_90:
                    angle = 0;
                    break;
                case Surface.ROTATION_180:
                    angle = 270;
                    break;
                case Surface.ROTATION_270:
                    angle = 180;
                    break;
                default:
                    angle = 90;
                    break;
            }

            camera.setDisplayOrientation(angle);
            camera.setParameters(param);
        } catch (Exception e) {
            // A failure here skips starting the preview and asks the user to check the settings.
            MessageBox("init_camera: " + e.getMessage() + ". Go to settings!");
            return;
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            MessageBox("init_camera: " + e.getMessage() + ". Go to settings!");
        }

    }

    /**
     * Releases the camera but leaves the field set; jpegCallback reassigns it straight away
     * through start_camera.
     */
    private void stop_camera() {
        camera.stopPreview();
        camera.release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera once the preview surface exists, since setPreviewDisplay needs the
        // holder.
        try {
            start_camera();
        } catch (Exception e) {
            MessageBox("init_camera: " + e.getMessage());
            send(e);
        }
    }

    /**
     * Formats the stack trace into text and posts it through HttpAsyncTask with a recipient and
     * subject, then sets a permit-all StrictMode thread policy; any exception is ignored.
     */
    private void send(Exception e){

        try {

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String dest = "developer@mail.example";

            HttpAsyncTask task = new HttpAsyncTask();
            task.execute("https://app-server.example/enviaInfo.php", dest, "Camera erro", errors.toString());
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }catch (Exception ex){
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // There is no camera to release when it could not be opened.
        if(camera == null)
            return;
        camera.stopPreview();
        camera.release();
        // Cleared so the camera null checks in the capture and focus handlers see that no camera
        // is open.
        camera = null;
    }
}
