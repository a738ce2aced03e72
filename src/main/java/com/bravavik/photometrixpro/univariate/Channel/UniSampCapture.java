/*
 * Captures a set number of square image samples with the camera, turns each into red, green and
 * blue histograms, and then either stores them as a new univariate scope with one sample row per
 * capture or uploads them as a tab-separated table. The intent extras "pts", "size", "local" and
 * "date" give the sample count, the crop side and the scope details. Each shutter press ends in
 * jpegCallback, which crops the centre of the photo, rotates it, fills one column of data with its
 * 768 histogram counts and advances count; the last capture enables Save and Send. The camera is
 * opened when the surface is created, reopened after every picture, and released when the surface
 * is destroyed.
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
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorSampCalibPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorSampPage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class UniSampCapture extends Activity implements SurfaceHolder.Callback{

    private static final int CAMERA_REQUEST_CODE = 100;
    // set by the vector twin, UniVectorSampCapture: its sets are vector sets
    protected boolean vector = false;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    Camera camera;
    Camera.Parameters param;

    TextView txtR, txtG, txtB, txtCount, txtSample, txtDebug, txtLastSample;

    Button btnCapture, btnSave, btnSend;

    /**
     * Rotation in degrees, chosen from the display rotation in start_camera; it sets the preview
     * orientation and also rotates each captured crop.
     */
    int angle = 0;
    Bitmap aux, bmap;
    /**
     * Index of the next capture slot, from 0 to MAX. It picks the column of data and the entry of
     * nome that the next picture writes, and an undo steps it back by one.
     */
    int count = 0;
    /**
     * Side in pixels of the square cut from each photo; onCreate replaces it with the "size"
     * extra.
     */
    int roi = 64;
    /**
     * Number of samples in the set; onCreate replaces it with the "pts" extra, and it fixes the
     * column count of data and the length of nome.
     */
    int MAX = 5;
    /**
     * Per-channel histograms with one bin for each 8-bit value from 0 to 255; getRGB replaces them
     * with new arrays on every capture, and Save reuses them as scratch space when it parses data
     * back.
     */
    int [] RedHistogram = new int[256];
    int [] GreenHistogram = new int[256];
    int [] BlueHistogram = new int[256];
    /**
     * Histogram table held as strings: rows 0 to 255 hold the red bins, 256 to 511 the green bins
     * and 512 to 767 the blue bins, and column i belongs to capture i.
     */
    String [][] data;
    /**
     * Sample names by capture slot; an empty string marks a slot that has not been filled.
     */
    String [] nome;
    ImageView photoImage = null;
    ImageView imageRoi = null;
    String idRefSamp;
    /**
     * True right after a capture and false after an undo, so a tap on the photo can step back only
     * one capture at a time.
     */
    Boolean reverse = false;
    DataControl control;
    String local, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_samp_capture);

        // Both extras must hold integer strings; a missing or non-numeric value makes parseInt
        // throw before the layout is filled.
        MAX = Integer.parseInt(getIntent().getStringExtra("pts"));
        roi = Integer.parseInt(getIntent().getStringExtra("size"));
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");

        photoImage = (ImageView) findViewById(R.id.imageView1);
        imageRoi = (ImageView) findViewById(R.id.imageRoi);
        // The outline view is sized at roi times 2.54 pixels, truncated, so a roi of 64 gives 162
        // by 162.
        imageRoi.getLayoutParams().height = (int) (Double.parseDouble(String.valueOf(roi)) * 2.54);
        imageRoi.getLayoutParams().width = (int) (Double.parseDouble(String.valueOf(roi)) * 2.54);

        txtR = (TextView) findViewById(R.id.txtR);
        txtG = (TextView) findViewById(R.id.txtG);
        txtB = (TextView) findViewById(R.id.txtB);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtSample = (TextView) findViewById(R.id.txtSample);
        txtDebug = (TextView) findViewById(R.id.txtDebug);
        txtLastSample = (TextView) findViewById(R.id.txtLastSample);

        txtR.setText("");
        txtG.setText("");
        txtB.setText("");
        txtLastSample.setText("");

        // The counter shows the one-based number of the next capture, for example "1/5" at the
        // start when MAX is 5.
        txtCount.setText((count + 1) + "/" + MAX);

        // Sized only after MAX is known: 768 rows for the three 256-bin channels and one column
        // per sample.
        data = new String[768][MAX];
        nome = new String[MAX];

        // Filled with empty strings so that checkName can call equals on every slot without
        // meeting null.
        for (int i = 0; i < nome.length; i++)
            nome[i] = "";

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSend = (Button) findViewById(R.id.btnSend);
        // Save and Send stay disabled until all MAX captures are taken.
        btnSend.setEnabled(false);
        btnSave.setEnabled(false);

        control = new DataControl(getApplicationContext());

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no network connection the tap does nothing and shows no message.
                if(Tool.isNetworkOnline(getApplicationContext())) {

                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String email = settings.getString("email", "");

                    // The address comes from the UserInfo preferences; when it is not valid, the
                    // user is told to set it and nothing is sent.
                    if (Tool.isEmailValid(email)) {

                        String aux = "";

                        // The table starts with a header row of the MAX names, each followed by a
                        // tab.
                        for (int i = 0; i < MAX; i++)
                            aux = aux + nome[i] + "\t";

                        aux = aux + "\n";

                        for (int i = 0; i < 768; i++) {
                            for (int j = 0; j < MAX; j++)
                                aux = aux + data[i][j] + "\t";
                            aux = aux + "\n";
                        }

                        try {
                            // The message body carries the set's parameters, and the table goes to
                            // the upload task as a separate argument.
                            String body = "RGB Histogram\n";
                            body = body + "# Samples: " + MAX + "\n";
                            body = body + "Size: " + roi + "x" + roi + "\n";
                            body = body + "Local: " + local + "\n";
                            body = body + "Date: " + date + "\n";

                            // The reply is shown in txtDebug when the upload ends; the screen
                            // does not wait for it.
                            HttpAsyncTask ht = new HttpAsyncTask(text -> txtDebug.setText(text), "Email sent to " + email);
                            ht.execute("https://app-server.example/enviaMulti.php", aux, email, "Univariate samples", body);
                        } catch (Exception ex) {
                            txtDebug.setText(ex.getMessage());
                        }
                    } else
                        txtDebug.setText("Please go to Settings and inform email account!");
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One new scope record describes the whole set: univariate true, cal false, pls
                // false, and vector only when this is the vector twin.
                DataScope scope = new DataScope();
                scope.setPtos(String.valueOf(MAX));
                scope.setSize(String.valueOf(roi));
                scope.setLocal(local);
                scope.setDate(date);
                scope.setUnivar(String.valueOf(true));
                scope.setCal(String.valueOf(false));
                scope.setPls(String.valueOf(false));
                scope.setVector(String.valueOf(vector));

                // The id returned for the new scope becomes the ref of every sample row saved
                // below and the sample id stored on the application object.
                idRefSamp = String.valueOf(control.addScopeId(scope));

                // Save is enabled only once count reaches MAX, so every column of data holds
                // numbers here; each column is parsed back into the three histogram arrays and
                // stored as one sample.
                for (int i = 0; i < MAX; i++) {
                    DataSamp samp = new DataSamp();


                    for (int j = 0; j < 256; j++) {
                        // Row j is red bin j, row j+256 is green bin j and row j+512 is blue bin
                        // j, which matches the layout getRGB writes.
                        RedHistogram[j] = Integer.parseInt(data[j][i]);
                        GreenHistogram[j] = Integer.parseInt(data[j+256][i]);
                        BlueHistogram[j] = Integer.parseInt(data[j+512][i]);
                    }

                    samp.setR(Tool.ConvertArrayToString(RedHistogram));
                    samp.setG(Tool.ConvertArrayToString(GreenHistogram));
                    samp.setB(Tool.ConvertArrayToString(BlueHistogram));
                    samp.setEnable(String.valueOf(true));
                    samp.setName(nome[i]);
                    samp.setRef(idRefSamp);

                    control.addSamp(samp);
                }

                Log.d("LOG", "added");

                ((PhotoMetrix) getApplicationContext()).setSamp(String.valueOf(idRefSamp));

                // UniSampCalibPage reads the id stored just above through getSamp in its onCreate,
                // so the id must be set before this page starts.
                Intent myIntent = new Intent(v.getContext(), vector ? UniVectorSampCalibPage.class : UniSampCalibPage.class);
                startActivity(myIntent);
            }
        });

        btnCapture = (Button) findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to capture with when the camera could not be opened.
                if (camera == null)
                    return;
                // A capture needs a non-empty name that no other slot already uses; the picture
                // itself arrives later in jpegCallback.
                if(!txtSample.getText().toString().equals("")) {
                    if (!checkName(txtSample.getText().toString()))
                        camera.takePicture(null, null, jpegCallback);
                    else
                        MessageBox("Please inform different name!");
                } else
                    MessageBox("Please inform sample name!");
            }
        });

        // With the autoname preference, which is true by default, the first name is prefilled as
        // "sample1".
        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        boolean autoname = settings.getBoolean("autoname", true);
        if(autoname)
            txtSample.setText("sample" + (count + 1));
        else
            txtSample.setText("");

        // init registers this activity as the surface callback, and surfaceCreated is what first
        // opens the camera.
        init();
    }

    /**
     * Returns true when any slot of nome equals the given name; the loop checks all MAX slots,
     * including those still empty.
     */
    private boolean checkName(String nome_){

        boolean ret = false;

        for (int i = 0; i < nome.length; i++){
            if(nome[i].equals(nome_))
                ret = true;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // Goes back to the vector or the plain sample page, matching the kind of set being
        // captured.
        Intent intent = new Intent(getApplicationContext(), vector ? UniVectorSampPage.class : UniSampPage.class);
        startActivity(intent);
        finish();
    }

    /**
     * Rotates with a matrix, and createBitmap makes a new bitmap sized to the rotated bounds, with
     * filtering on.
     */
    public Bitmap RotateBitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    void MessageBox(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the source at its own scale, centred in a height by width canvas, so a larger source
     * is cut down to its middle. For a 640 by 480 photo and a 64 square, left is (64 - 640) / 2 =
     * -288 and top is (64 - 480) / 2 = -208, which leaves the central 64 by 64 pixels.
     */
    public Bitmap CenterCrop(Bitmap srcBmp, int height, int width) {

        int w = srcBmp.getWidth();
        int h = srcBmp.getHeight();

        int left = (width - w) / 2;
        int top = (height - h) / 2;

        RectF targetRect = new RectF(left, top, left + w, top + h);
        Bitmap dstBmp = Bitmap.createBitmap(width, height, srcBmp.getConfig());
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(srcBmp, null, targetRect, null);

        return dstBmp;
    }

    /**
     * Reads the bitmap shown in img, counts each pixel's red, green and blue values into new
     * 256-bin histograms and writes them into column count of data. It also shows each channel's
     * mean using integer division, so a red sum of 300000 over 4096 pixels shows as 73.
     */
    private void getRGB(ImageView img){

        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();

        RedHistogram = new int[256];
        GreenHistogram = new int[256];
        BlueHistogram = new int[256];
        int R = 0, G = 0, B = 0;

        for (int x = 0; x < bitmap.getWidth(); x++)
        {
            for (int y = 0; y < bitmap.getHeight(); y++)
            {
                int pixel = bitmap.getPixel(x, y);

                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                RedHistogram[red]++;
                GreenHistogram[green]++;
                BlueHistogram[blue]++;

                R = R + red;
                G = G + green;
                B = B + blue;
            }
        }

        for(int i = 0; i < 256; i++){
            data[i][count] = String.valueOf(RedHistogram[i]);
            data[i + 256][count] = String.valueOf(GreenHistogram[i]);
            data[i + 512][count] = String.valueOf(BlueHistogram[i]);
        }

        txtR.setText("R :" + String.valueOf(R / (bitmap.getHeight() * bitmap.getWidth()) ));
        txtG.setText("G :" + String.valueOf(G / (bitmap.getHeight() * bitmap.getWidth()) ));
        txtB.setText("B :" + String.valueOf(B / (bitmap.getHeight() * bitmap.getWidth()) ));

    }

    private void init() {

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Surface type required by camera previews on older platform versions.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {

                // The picture data is decoded, cropped to roi by roi around its centre and rotated
                // by the preview's angle before it is shown.
                bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                aux = RotateBitmap(CenterCrop(bmap, roi, roi), angle);
                photoImage.setImageBitmap(aux);

                // getRGB reads the bitmap back from photoImage, so the image must be set first,
                // and it writes column count before count is incremented below.
                getRGB(photoImage);

                nome[count] = String.valueOf(txtSample.getText());

                txtLastSample.setText(nome[count]);

                // The camera is released and opened again so the preview resumes after the
                // picture.
                stop_camera();
                start_camera();

                imageRoi.setImageDrawable(getResources().getDrawable(R.drawable.roi));

                count++;

                // Once the last slot is filled, capturing is disabled and Save and Send are
                // enabled; otherwise the counter and the suggested name move on to the next slot.
                if(count == MAX) {
                    btnSave.setEnabled(true);
                    btnSend.setEnabled(true);
                    btnCapture.setEnabled(false);
                    txtCount.setText("-/-");
                    txtSample.setText("");
                } else {
                    txtCount.setText((count + 1) + "/" + MAX);

                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    boolean autoname = settings.getBoolean("autoname", true);
                    if (autoname)
                        txtSample.setText("sample" + (count + 1));
                    else
                        txtSample.setText("");
                }

                // Allows one undo of this capture through a tap on the photo.
                reverse = true;
            }
        };

        photoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Undo steps count back to the last filled slot and clears its name, so the next
                // capture overwrites that column of data; Save and Send are disabled again because
                // the set is one short.
                if(reverse){
                    count--;

                    btnSave.setEnabled(false);
                    btnSend.setEnabled(false);
                    btnCapture.setEnabled(true);

                    txtCount.setText((count + 1) + "/" + MAX);
                    nome[count] = "";

                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    boolean autoname = settings.getBoolean("autoname", true);
                    if (autoname)
                        txtSample.setText("sample" + (count + 1));
                    else
                        txtSample.setText("");

                    reverse = false;

                    photoImage.setImageDrawable(getResources().getDrawable(R.drawable.ready));
                }
            }
        });

        FrameLayout frame = (FrameLayout) findViewById(R.id.frame1);
        // Tapping the preview frame requests autofocus when the camera is open; a successful focus
        // swaps the region outline to the confirmed drawable.
        frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (camera != null)
                    camera.autoFocus(myAutoFocusCallback);
            }
        });
    }

    /**
     * Only a successful focus changes the outline; a failed one leaves the current drawable in
     * place.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){

        @Override
        public void onAutoFocus(boolean arg0, Camera arg1) {
            if (arg0){
                // Updates an UI indicating focus is good
                Drawable myDrawable = getResources().getDrawable(R.drawable.roi_ok);
                imageRoi.setImageDrawable(myDrawable);
            }
        }
    };

    private void start_camera() {
        // Open the default i.e. the first rear facing camera.
        try{
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            param = camera.getParameters();

            // Controle da saturação da imagem
            int maxExposure = param.getMaxExposureCompensation();
            int minExposure = param.getMinExposureCompensation();
            // Exposure compensation is set to the middle of the supported range; for example, a
            // minimum of -12 and a maximum of 12 give 0.
            param.setExposureCompensation((maxExposure + minExposure)/2);

            // Use fixed focus when supported
            List<String> FocusModes = param.getSupportedFocusModes();

            // Fixed focus and automatic white balance are applied only when the camera lists them
            // as supported; otherwise its defaults stay.
            if(FocusModes != null && FocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED))
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);

            List<String> BalanceModes = param.getSupportedWhiteBalance();

            if(BalanceModes != null && BalanceModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
                param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // The flash preference maps 0 to auto, 1 to torch and any other value, including
                // the default 2, to off; devices without a flash skip this step.
                int flash_led_in = settings.getInt("flash", 2);
                if (flash_led_in == 0) {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                } else if (flash_led_in == 1) {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }

            // Picture and preview use one size from the preferences, 640 by 480 by default, and
            // setParameters throws into the catch below when the camera rejects it.
            int w = settings.getInt("camera_w", 640);
            int h = settings.getInt("camera_h", 480);
            param.setPictureSize(w, h);
            param.setPreviewSize(w, h);

            int rotation = getWindowManager().getDefaultDisplay().getRotation();

            // The angle chosen here sets the preview orientation, and jpegCallback uses it again
            // to rotate each crop so the crop matches what the preview showed.
            switch (rotation) {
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

            this.camera.setDisplayOrientation(angle);
            this.camera.setParameters(param);
        }catch (Exception e){
            // On failure the camera may stay unset; the capture, focus and surface handlers then
            // leave it alone.
            MessageBox("init_camera: " + e.getMessage() + ". Go to settings!");

            return;
        }

        try{
            // The preview needs the surface that surfaceCreated has just made; a failure here
            // leaves the camera open but not previewing.
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        }catch(Exception e){
            MessageBox("init_camera: " + e.getMessage() + ". Go to settings!");

            return;
        }


    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        try{
            // start_camera handles its own exceptions, so this catch sees only errors that escape
            // it, and those are reported through send.
            start_camera();

        }catch (Exception e) {
            MessageBox("init_camera: " + e.getMessage());
            send(e);
        }
    }

    /**
     * Writes the exception's stack trace into a string and queues it with HttpAsyncTask as a
     * camera error report, then sets a thread policy that permits all operations; any exception
     * raised while doing so is ignored.
     */
    private void send(Exception e){

        try{
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);

            String [] aux = {"https://app-server.example/enviaInfo.php","developer@mail.example",
                    "Camera erro", String.valueOf(sw)};

            new HttpAsyncTask().execute(aux);

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }catch(Exception e1){
        }
    }

    /**
     * Called from jpegCallback, where the camera that took the picture is set; the field still
     * refers to the released camera until start_camera assigns the next one.
     */
    private void stop_camera(){
        this.camera.stopPreview();
        this.camera.release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
                               int arg3) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

        // Releases the camera when the surface goes away, so another app or a later start_camera
        // can open it; there is none to release when it could not be opened.
        if (this.camera == null)
            return;
        this.camera.stopPreview();
        this.camera.release();
        this.camera = null;
    }

    /**
     * Assigned in init, before any capture can start; btnCapture passes it to takePicture.
     */
    Camera.PictureCallback jpegCallback;


}
