/*
 * Captures a set number of camera samples, each a square cut from the middle of the picture, and
 * turns each into 256-bin red, green and blue histograms. The histograms are stored one column per
 * sample in a shared string table. The preview surface's callbacks open and release the camera.
 * The capture button takes a picture, and the JPEG callback crops, rotates, shows and measures it,
 * records the sample name and advances the sample counter. Once the counter reaches the requested
 * count, saving writes a scope record and one record per sample and then opens the final page,
 * while sending posts the table as tab-separated text. Tapping the last photo undoes one sample.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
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
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class MultiSampCapture extends Activity implements SurfaceHolder.Callback {
    Camera camera;
    Camera.Parameters  param;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    Camera.PictureCallback jpegCallback;
    int angle = 0;
    /**
     * count is the zero-based column of the next sample and runs from 0 up to MAX; onCreate
     * replaces MAX and roi with values from the intent extras.
     */
    int count = 0, MAX = 5, roi = 64;
    Button btnSave, btnSend, btnCapture;
    Bitmap bmap, aux;
    /**
     * Filled one column at a time by getRGB; save parses each cell back to an int, and send prints
     * each cell as it is.
     */
    String[][] data;
    String idRef;
    String local, date, reader;
    /**
     * getRGB replaces these arrays on each capture, and save reuses them as scratch buffers while
     * it rebuilds each sample's histograms from the table.
     */
    int[] RedHistogram = new int[256];
    int[] GreenHistogram = new int[256];
    int[] BlueHistogram = new int[256];
    ImageView photoImage=null,imageRoi=null;
    private static final int CAMERA_REQUEST_CODE = 100;
    TextView txtR,txtG,txtB,txtCount,txtDebug,txtLastSample;
    EditText txtSample;
    String	 erro;
    /**
     * Sample names, indexed like the table's columns; an empty string marks a slot that has not
     * been captured or has been undone.
     */
    String[] nome;
    DataControl control;
    Boolean autoscale = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_samp_capture);
        // The pts and size extras arrive as strings and are parsed here; a missing or non-numeric
        // value makes Integer.parseInt throw.
        MAX = Integer.parseInt(getIntent().getStringExtra("pts"));
        roi = Integer.parseInt(getIntent().getStringExtra("size"));
        local = getIntent().getStringExtra("local");
        date = getIntent().getStringExtra("date");
        reader = getIntent().getStringExtra("reader");
        autoscale = getIntent().getBooleanExtra("auto",true);
        photoImage=(ImageView) findViewById(R.id.imageView1);
        imageRoi=(ImageView) findViewById(R.id.imageRoi);
        // Each side is roi times 2.54 in layout pixels, truncated; roi 64 gives 162.56, so the
        // marker is 162 by 162.
        imageRoi.getLayoutParams().height = (int) (Double.parseDouble(String.valueOf(roi)) * 2.54);
        imageRoi.getLayoutParams().width = (int) (Double.parseDouble(String.valueOf(roi)) * 2.54);
        txtR=(TextView) findViewById(R.id.txtR);
        txtG=(TextView) findViewById(R.id.txtG);
        txtB=(TextView) findViewById(R.id.txtB);
        txtSample=(EditText)findViewById(R.id.txtSample);
        txtCount=(TextView)findViewById(R.id.txtCount);
        txtDebug=(TextView)findViewById(R.id.txtDebug);
        txtLastSample=(TextView) findViewById(R.id.txtLastSample);
        txtR.setText("");
        txtG.setText("");
        txtB.setText("");
        txtLastSample.setText("");
        // Evaluated left to right, count+1 is integer addition before the string is built, so with
        // count 0 and MAX 5 the text is "1/5".
        txtCount.setText(count+1 + "/" + MAX);
        // 768 rows: 256 histogram bins each for R, G and B; one column per sample
        data = new String[768][MAX];
        nome = new String[MAX];
        for(int i=0;i<nome.length; i++){nome[i] = "";}
        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The autoname preference defaults to true, which prefills "sample1" for the first
        // capture.
        if (settings.getBoolean("autoname", true)) {
            txtSample.setText("sample" + (count + 1));
        }

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        btnSave=(Button)findViewById(R.id.btnSave);
        btnSend=(Button)findViewById(R.id.btnSend);
        // Save and send stay disabled until the JPEG callback has filled all MAX columns.
        btnSend.setEnabled(false);
        btnSave.setEnabled(false);

        txtSample.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditText)view).setText("");
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When the device is offline the tap does nothing and shows no message.
                if (Tool.isNetworkOnline(getApplicationContext()))
                {
                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    String dest= settings.getString("email", "");
                    if (Tool.isEmailValid(dest))
                    {

                        // Builds one header row of names and then 768 rows of counts; every field
                        // is followed by a tab and every row by a newline, so with MAX 2 the
                        // header reads "a\tb\t\n".
                        String txt = "";
                        for(int i=0;i<MAX; i++)
                        {
                            txt+= nome[i] + "\t";
                        }
                        txt +="\n";
                        for(int i=0;i<768; i++)
                        {
                            for(int j=0;j<MAX; j++)
                            {
                                txt+= data[i][j] + "\t";
                            }
                            txt +="\n";
                        }
                        try
                        {
                            // Describes the batch: sample count, square size, place and date.
                            String desc = "RGB Histogram\n# Samples: "+ String.valueOf(MAX)+"\n";
                            desc += "Size: "+ String.valueOf(roi)+"x"+String.valueOf(roi)+"\n";
                            desc += "Local: "+ String.valueOf(local)+"\n";
                            desc += "Date: "+ String.valueOf(date) +"\n";

                            // onPostExecute gets the upload task's response text once it has
                            // finished.
                            HttpAsyncTask mytask = new HttpAsyncTask(text -> txtDebug.setText(text), "Email sent to "+dest);
                            mytask.execute("https://samples-server.example/enviaMulti.php", txt, dest, "Multivariate samples", desc );
                        }
                        catch (Exception ex)
                        {
                            txtDebug.setText(ex.getMessage());
                        }
                    }
                    else
                        txtDebug.setText("Please go to Settings and inform email account!");
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A fresh DataControl is created on each save.
                    control = new DataControl(getApplicationContext());
                    DataScope scope = new DataScope();
                    scope.setPtos(String.valueOf(MAX));
                    scope.setSize(String.valueOf(roi));
                    scope.setLocal(local);
                    scope.setDate(date);
                    scope.setUnivar(String.valueOf(false));
                    scope.setCal(String.valueOf(false));
                    scope.setPls(String.valueOf(false));
                    scope.setVector(String.valueOf(false));
                    // The value addScopeId returns is kept as idRef and set on every sample record
                    // below, which links the samples to this scope.
                    idRef = String.valueOf(control.addScopeId(scope));
                    for (int i = 0; i < MAX; i++) {
                        DataMult mult = new DataMult();
                        for (int j = 0; j < 256; j++) {
                            // Rows j, j+256 and j+512 of column i hold the red, green and blue
                            // counts of the same bin; a cell that does not parse throws, and the
                            // catch below shows the message.
                            RedHistogram[j] = Integer.parseInt(data[j][i]);
                            GreenHistogram[j] = Integer.parseInt(data[j + 256][i]);
                            BlueHistogram[j] = Integer.parseInt(data[j + 512][i]);
                        }
                        mult.setR(Tool.ConvertArrayToString(RedHistogram));
                        mult.setG(Tool.ConvertArrayToString(GreenHistogram));
                        mult.setB(Tool.ConvertArrayToString(BlueHistogram));
                        mult.setEnable(String.valueOf(true));
                        mult.setName(nome[i]);
                        mult.setRef(idRef);
                        control.addMult(mult);
                    }
                    // The final page gets the same scope values this page received, plus idRef and
                    // a ctrl value of "0".
                    Intent myIntent = new Intent(view.getContext(), MultiFinalPage.class);
                    myIntent.putExtra("ptos", String.valueOf(MAX));
                    myIntent.putExtra("size", String.valueOf(roi));
                    myIntent.putExtra("local", local);
                    myIntent.putExtra("date", date);
                    myIntent.putExtra("reader", reader);
                    myIntent.putExtra("idRef", idRef);
                    myIntent.putExtra("auto", autoscale);
                    myIntent.putExtra("ctrl", "0");
                    startActivity(myIntent);
                } catch (Exception ex) {
                    txtDebug.setText(ex.getMessage());
                }
            }
        });
        btnCapture =(Button)findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A capture needs a non-empty name that no filled slot already uses; the picture
                // is taken only when the camera is open, and its bytes go to jpegCallback.
                if (!txtSample.getText().toString().equals(""))
                {
                    if (!checkName(txtSample.getText().toString()))
                    {
                        if (camera != null) camera.takePicture(null, null, jpegCallback);
                    }
                    else
                        MessageBox("Please inform different name!");
                }
                else
                    MessageBox("Please inform sample name!");
            }
        });
        imageRoi.setOnTouchListener(new View.OnTouchListener() {
            PointF DownPT = new PointF(); // Record Mouse Position When Pressed Down
            PointF StartPT = new PointF(); // Record Start Position of the ROI

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int eid = event.getAction();
                switch (eid) {
                    case MotionEvent.ACTION_DOWN:
                        DownPT.set(event.getX(), event.getY());
                        StartPT.set(imageRoi.getX(), imageRoi.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's travel since it
                        // went down; with the view at 100, a down at 20 and a move to 35, the view
                        // goes to 115.
                        int dx = (int) (StartPT.x + event.getX() - DownPT.x);
                        int dy = (int) (StartPT.y + event.getY() - DownPT.y);
                        imageRoi.setX(dx);
                        imageRoi.setY(dy);
                        // Set the start point for next point
                        StartPT.set(imageRoi.getX(), imageRoi.getY());

                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // X and Y hold the marker's offset, with Y taken relative to the top of
                        // the preview surface; Crop reads them as its source corner.
                        X= imageRoi.getX();
                        Y= (imageRoi.getY()-surfaceView.getY());
                        txtDebug.setText(X + ", " + Y);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        // The camera is not opened here; init registers the surface callback, and the camera opens
        // in surfaceCreated.
        init();
    }
    /**
     * Returns true when the name is already taken.
     */
    private boolean checkName(String name)
    {
        boolean taken = false;
        for(int i=0;i<nome.length; i++)
        {
            if (nome[i].equals(name))
            {
                taken = true;
            }
        }
        return taken;
    }
    /**
     * Any failure, such as no view having focus, is ignored.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try
        {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception exc){}
    }
    @Override
    public void onBackPressed()
    {
        Intent myIntent = new Intent(getApplicationContext(), MultiSampPage.class);
        startActivity(myIntent);
    }
    /**
     * Rotates the whole bitmap with filtering; a 90 or 270 degree turn swaps its width and height.
     */
    public Bitmap RotateBitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    void MessageBox(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return;
    }
    float X = 0,Y=0;
    /**
     * Cuts a width by height region whose corner is the marker offset X, Y; Bitmap.createBitmap
     * throws if the region runs past the source.
     */
    public Bitmap Crop(Bitmap bmp, int width,int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(bmp,(int)X,(int)Y,width,height);
        return bitmap;
    }
    /**
     * Draws the source at its own size, centred on a newWidth by newHeight canvas; a larger source
     * gets negative offsets, so only its middle is kept. For 640x480 into 64x64 the offsets are
     * -288 and -208, which keeps source pixels 288-351 by 208-271.
     */
    public Bitmap CenterCrop(Bitmap bitmap, int newHeight, int newWidth)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float x = (newWidth - width)/2.0f;
        float y = (newHeight - height)/2.0f;

        RectF targetRect = new RectF(x, y, width + x , height + y);
        Bitmap outputBitmap = Bitmap.createBitmap(newWidth, newHeight , bitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        return outputBitmap;
    }
    /**
     * Reads the bitmap back from the view and counts every pixel's channel values into the
     * histograms. It then copies the counts into column count of the table and shows each
     * channel's mean, which integer division truncates. A 64x64 crop has 4096 pixels.
     */
    private void getRGB(ImageView view ) {

        int Ra;
        int Ga;
        int Ba;
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();

        // New arrays so counts from the previous capture do not carry over.
        RedHistogram = new int[256];
        GreenHistogram = new int[256];
        BlueHistogram = new int[256];
        int R = 0, G=0, B=0;
        for(int x = 0; x < bmp.getWidth(); x++)
        {
            for(int y = 0; y < bmp.getHeight(); y++)
            {
                int pixel = bmp.getPixel(x, y);
                Ra = Color.red(pixel);
                Ga = Color.green(pixel);
                Ba = Color.blue(pixel);
                RedHistogram[Ra]+=1;
                GreenHistogram[Ga]+=1;
                BlueHistogram[Ba]+=1;
                R+=Ra;
                G+=Ga;
                B+=Ba;
            }
        }
        for (int i=0;i<256;i++)
        {
            data[i][count] = String.valueOf(RedHistogram[i]);
            data[i+256][count] = String.valueOf(GreenHistogram[i]);
            data[i+512][count] = String.valueOf(BlueHistogram[i]);
        }
        txtR.setText("R :" + String.valueOf(R/(bmp.getHeight()*bmp.getWidth())));
        txtG.setText("G :" + String.valueOf(G/(bmp.getHeight()*bmp.getWidth())));
        txtB.setText("B :" + String.valueOf(B/(bmp.getHeight()*bmp.getWidth())));
    }
    /**
     * Expects camera to be open.
     */
    private void stop_camera()
    {
        camera.stopPreview();
        camera.release();
    }
    /**
     * Sets up the surface callback, the JPEG callback, the undo tap and the tap that triggers
     * focus.
     */
    private void init()
    {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        jpegCallback = new Camera.PictureCallback()
        {
            public void onPictureTaken(byte[] data, Camera camera)
            {
                // Inside this callback, data is the JPEG byte array and hides the histogram table;
                // getRGB still writes the field.
                bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Keeps a roi by roi square from the middle of the picture, then turns it by the
                // angle that start_camera chose.
                aux = CenterCrop(bmap,roi,roi);
                aux = RotateBitmap(aux, angle);
                photoImage.setImageBitmap(aux);
                getRGB(photoImage);
                // The name goes into the same column getRGB just filled; count must not change
                // until both are written.
                nome[count] = String.valueOf(txtSample.getText());
                txtLastSample.setText(nome[count]);
                // The preview stops once a picture is taken, so the camera is released and opened
                // again to bring it back.
                stop_camera();
                start_camera();
                // Resets the marker to its unfocused image until the next successful autofocus.
                Drawable drawable = getResources().getDrawable(R.drawable.roi);
                imageRoi.setImageDrawable(drawable);
                count++;
                // After the last sample, capture is disabled and save and send are enabled.
                if (count ==MAX)
                {
                    btnSave.setEnabled(true);
                    btnSend.setEnabled(true);
                    btnCapture.setEnabled(false);
                    txtCount.setText("-/-");
                    txtSample.setText("");
                }
                else
                {
                    txtCount.setText(String.valueOf(count+1) + "/" + MAX);
                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    if (settings.getBoolean("autoname", true))
                    {
                        txtSample.setText("sample"+String.valueOf(count+1));
                    }
                    else
                        txtSample.setText("");
                }
                // Lets a tap on the photo undo this capture, and only this one.
                reverse = true;
            }
        };
        photoImage.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Undo steps count back so that the next capture writes over the same column; that
                // column's old histogram stays in the table until then. The name slot is cleared
                // so the name can be used again.
                if (reverse)
                {
                    count--;
                    btnSave.setEnabled(false);
                    btnSend.setEnabled(false);
                    btnCapture.setEnabled(true);
                    txtCount.setText(String.valueOf(count+1) + "/" + MAX);
                    nome[count] = "";
                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    if (settings.getBoolean("autoname", true))
                    {
                        txtSample.setText("sample"+String.valueOf(count+1));
                    }
                    else
                        txtSample.setText("");
                    // Clearing the flag limits undo to one step for each capture.
                    reverse = false;
                    photoImage.setImageDrawable(getResources().getDrawable(R.drawable.ready));
                }

            }
        });
        FrameLayout frame=(FrameLayout)findViewById(R.id.frame1);
        // Tapping the frame starts autofocus when the camera is open and hides the keyboard.
        frame.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if (camera != null) camera.autoFocus(myAutoFocusCallback);
                hideSoftKeyboard(MultiSampCapture.this);
            }
        });

    }
    Boolean reverse = false;
    /**
     * On a successful focus the marker switches to roi_ok; a failed focus leaves it as it is.
     */
    Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean b, Camera arg1)
        {
            if (b)
            {
                Drawable drawable = getResources().getDrawable(R.drawable.roi_ok);
                imageRoi.setImageDrawable(drawable);
            }
        }
    };

    /**
     * Opens the default camera and applies the saved preferences, most of them as indexes into
     * lists or arrays.
     */
    private void start_camera()
    {
        try {
            camera = Camera.open();
            param = camera.getParameters();
            android.content.SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);

            List focusModes = param.getSupportedFocusModes();
            if (focusModes != null)
            {
                int select_focus = settings.getInt("focus", 0);
                Log.d("C4M", "Focus:" + select_focus);
                // The saved index picks an entry from the supported list; an index outside the
                // list throws, and the catch below shows a toast.
                param.setFocusMode((String) focusModes.get(select_focus));
            }
            List whiteModes = param.getSupportedWhiteBalance();
            if (whiteModes != null)
            {
                int select_wb = settings.getInt("wb", 0);
                Log.d("C4M", "Focus:" + select_wb);
                param.setWhiteBalance((String) whiteModes.get(select_wb));
            }
            // The saved exposure index picks a string here; the default 3 gives "0", and index 5
            // gives "+4", which Integer.parseInt reads as 4.
            String[] exp = new String[]{"-6", "-4", "-2", "0", "+2", "+4", "+6"};
            int select_exp = settings.getInt("exposure", 3);
            Log.d("C4M", "Exp:" + select_exp);
            param.setExposureCompensation(Integer.parseInt(exp[select_exp]));
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            {
                // 0 selects auto flash and 1 selects torch; any other value, including the default
                // 2, turns the flash off.
                int select_flash = settings.getInt("flash", 2);
                if (select_flash == 0)
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                else if (select_flash == 1)
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            // The same saved size, 640x480 by default, is used for both the picture and the
            // preview.
            int camera_w = settings.getInt("camera_w", 640);
            int camera_h = settings.getInt("camera_h", 480);

            param.setPictureSize(camera_w,camera_h);
            param.setPreviewSize(camera_w,camera_h);
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            // Sets the preview orientation from the screen rotation; the same angle is used to
            // turn each crop, for example ROTATION_0 gives 90.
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
            camera.setDisplayOrientation(angle);
            // All parameter changes take effect in this one call; if either try block fails, a
            // toast is shown and the preview is not started.
            camera.setParameters(param);
        } catch (Exception exc)
        {
            MessageBox("init_camera: " + exc.getMessage() + ". Go to settings!");
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception exc) {
            MessageBox("init_camera: " + exc.getMessage()+". Go to settings!");
            return;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
    }
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height){}
    /**
     * start_camera catches its own failures, so this catch only sees exceptions it throws outside
     * those blocks.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
           start_camera();
        }
        catch (Exception exc)
        {
            MessageBox("init_camera: " + exc.getMessage());
            send(exc);
        }
    }

    /**
     * Posts the exception's stack trace through HttpAsyncTask; any error while doing so is
     * ignored.
     */
    private void send(Exception exc) {

        try {
            StringWriter errors = new StringWriter();
            exc.printStackTrace(new PrintWriter(errors));
            HttpAsyncTask mytask = new HttpAsyncTask();
            String dest = "developer@mail.example";
            mytask.execute("https://samples-server.example/enviaInfo.php", dest , "Camera erro", errors.toString());
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception ex) {
        }
    }

    /**
     * Setting camera to null lets the capture and focus handlers, which check for null, skip their
     * calls while no surface exists.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (camera == null)
            return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

}
