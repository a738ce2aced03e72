/*
 * Collects a fixed number of calibration samples from the camera, each as a 768-value RGB
 * histogram of a square region cut from the centre of a photo, together with a concentration the
 * user types. A capture button takes a picture. The JPEG callback crops and rotates it, shows it,
 * and has getRGB write its histogram into column count of data; count then advances, and tapping
 * the photo undoes the last capture. Once count reaches MAX, saving stores one scope record plus
 * one calibration record per sample and opens the final page, while sending posts the same table
 * as tab-separated text. The camera is opened when the surface is created, reopened after every
 * picture, and released when the surface is destroyed.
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
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.io.Writer;
import java.util.List;

public class MultiPlsCalibCapture extends Activity implements SurfaceHolder.Callback{
	
	private static final int CAMERA_REQUEST_CODE = 100;
	Camera camera;				
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Camera.Parameters p;
	ImageView photoImage;	
	Button btnCapture;
	Button btnSend;
	Button btnSave;
	Bitmap bmap;
	Bitmap aux;
	TextView txtR;
	TextView txtG;
	TextView txtB;
	TextView txtCount;
	TextView txtDebug;
	TextView txtLastConc;
	EditText txtConc;	
	/**
	 * Set in start_camera from the display rotation; it is used both for the preview orientation
	 * and to rotate each cropped capture.
	 */
	int angle=0; 				//angle device (correct rotation device)	
	/**
	 * Zero-based index of the sample being captured next; it selects the column of data and the
	 * slot of conc that the next picture fills.
	 */
	int count=0;				//counter
	/**
	 * Replaced in onCreate by the "pts" extra before the arrays are sized from it.
	 */
	int MAX=5;					//# calibration points
	/**
	 * Side length in pixels of the square cut from each photo; replaced in onCreate by the "size"
	 * extra.
	 */
	int roi=64;					//Roi - square region
	String idRef;				//id entrance
	DataControl control;		
	/**
	 * Rows 0-255 hold red counts, 256-511 green and 512-767 blue, with one column per sample, all
	 * kept as decimal strings.
	 */
	String[][] data;			//Hold RGB histogram data
	String[] conc;				//Conc. vector		
  	String local;				//Local info
	String date;				//Date info
	int[] RedHistogram = new int[256]; 		//RGB Histogram vars
	int[] GreenHistogram = new int[256]; 
	int[] BlueHistogram = new int[256];	
	String reader;
	ImageView imageRoi = null;
	/**
	 * True only between a capture and the next undo, so a tap on the photo can step back at most
	 * one sample per capture.
	 */
	boolean reverse = false;
	/**
	 * Not read here; it is only passed on to the final page.
	 */
	boolean auto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_calib_capture);
        
        // Both extras must be decimal strings, because they are parsed directly and also size the
        // data and conc arrays below.
        MAX = Integer.parseInt(getIntent().getStringExtra("pts"));
        roi = Integer.parseInt(getIntent().getStringExtra("size"));
        local = getIntent().getStringExtra("local");
    	date = getIntent().getStringExtra("date");
    	reader = getIntent().getStringExtra("reader");
    	auto = getIntent().getBooleanExtra("auto", false);
    	
    	//initialize vars
        photoImage = (ImageView) findViewById(R.id.imageView1);
        imageRoi = (ImageView) findViewById(R.id.imageRoi);        
        // The overlay is scaled to roi*2.54 pixels, truncated; roi 64 gives 162.56, so the overlay
        // is 162 by 162.
        imageRoi.getLayoutParams().height =  (int)(Double.parseDouble(String.valueOf(roi))*2.54);
        imageRoi.getLayoutParams().width =  (int)(Double.parseDouble(String.valueOf(roi))*2.54);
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
        txtCount.setText((count+1) + "/" + MAX);           
        data = new String[768][MAX]; //to hold RGB histogram data
        conc = new String[MAX]; //to hold concentrations
        // Empty strings rather than nulls, so equals in checkConc works on every slot and unfilled
        // slots appear blank in the sent header.
        for(int i=0; i < conc.length; i++){ conc[i] = ""; }
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnSend = (Button)findViewById(R.id.btnSend);
        btnSend.setEnabled(false);
        btnSave.setEnabled(false);	
        
        //enable to clean edittext
        txtConc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((EditText)v).setText("");				
			}        	
        });
        
        //multivariate results button send email
        btnSend.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (Tool.isNetworkOnline(getApplicationContext()) == true){
					//get email
					SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
					String email = settings.getString("email", "");
					//email is valid?
					if (Tool.isEmailValid(email) == true){
						// preparing data structure
						String newData="";
						// Header row: one "cal_<n> - <conc>" cell per sample, with n counted from
						// 1.
						for (int i=0; i < MAX; i++){
							newData += "cal_" + (i+1) + " - " +
									conc[i] + "\t";
						}
						newData += "\n";
						// Each following line is one histogram bin across all samples; with MAX 2
						// this gives 768 lines of two tab-separated counts.
						for (int i=0; i < 768; i++){
							for (int j=0; j < MAX; j++){
									newData += data[i][j] + "\t";	
							}
							newData +="\n";
						}						
						try {
							String subject = "RGB Histogram" + "\n";
							subject += "# Samples: " + MAX + "\n";
							subject += "Size: " + roi + "x" + roi + "\n";
							subject += "Local: " + local + "\n";
							subject += "Date: " + date + "\n";		  		
							// http request
							HttpAsyncTask task = new HttpAsyncTask(text -> txtDebug.setText(text), "Email sent to " + email);
					        // The array passes the endpoint, the table, the recipient, a title and
					        // the subject lines, in that order; the lambda puts the text handed
					        // back into txtDebug.
					        task.execute(new String[] { "https://app.example/enviaCal.php", newData, email,
					        	"Multivariate calibration samples", subject });				        
						} catch (Exception e) {
							txtDebug.setText(e.getMessage());
						}												
					} else{
						txtDebug.setText("Please go to Settings and inform email account!");
					}
				} else {
					MessageBox("Please check your network connection!");					
				}
			}        	
        });     
        
        //button save current data
        btnSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View boton) {
				try{
					control = new DataControl(getApplicationContext());					
					DataScope dadosRef = new DataScope();
		    		dadosRef.setPtos(String.valueOf(MAX));
		    		dadosRef.setSize(String.valueOf(roi));
		    		dadosRef.setLocal(local);
		    		dadosRef.setDate(date);
		    		dadosRef.setUnivar(String.valueOf(false));
		    		dadosRef.setCal(String.valueOf(true));
		    		dadosRef.setPls(String.valueOf(true));
		    		dadosRef.setVector(String.valueOf(false));		    		
		    		// The id returned for the scope record becomes the ref of every calibration
		    		// row below, which links the samples to it.
		    		idRef = String.valueOf(control.addScopeId(dadosRef));
		    		for(int i=0; i < MAX; i++){
		    			DataCal dadosCal = new DataCal();		    			
		    			for(int j=0; j < 256; j++) {
		    				// Parses the stored strings back into the shared histogram arrays. The
		    				// button is enabled only when count equals MAX, so every column has
		    				// been filled; a parse failure lands in the catch and is shown in
		    				// txtDebug.
		    				RedHistogram[j] = Integer.parseInt(data[j][i]);
		    				GreenHistogram[j] = Integer.parseInt(data[j+256][i]);
		    				BlueHistogram[j] = Integer.parseInt(data[j+512][i]);
		    			} 
		    			dadosCal.setR(Tool.ConvertArrayToString(RedHistogram));
			        	dadosCal.setG(Tool.ConvertArrayToString(GreenHistogram));
			        	dadosCal.setB(Tool.ConvertArrayToString(BlueHistogram));					        	
			        	dadosCal.setEnable(String.valueOf(true));
			        	dadosCal.setConc(conc[i]);
			        	// Sample indexes are stored from 1, matching the cal_n labels in the sent
			        	// table.
			        	dadosCal.setIndex(String.valueOf(i+1));
			        	dadosCal.setRef(idRef);
			        	control.addCal(dadosCal);
			        	control.close();
		    		}
		    		Intent intent = new Intent(boton.getContext(), MultiPlsCalibFinalPage.class);
		    		intent.putExtra("pts", String.valueOf(MAX));
		    		intent.putExtra("size", String.valueOf(roi));
		    		intent.putExtra("auto", auto);
		    		intent.putExtra("local", local);
		    		intent.putExtra("date", date);
		    		intent.putExtra("reader", reader);
		    		intent.putExtra("idRef", idRef);
		    		intent.putExtra("ctrl", 0);  
		    		startActivity(intent);
				} catch (Exception e) {
					txtDebug.setText(e.getMessage());
				}
			}        	
        });
             
        //get current histogram
        btnCapture = (Button)findViewById(R.id.btnCapture);
        btnCapture.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				// A concentration must be typed first, and a null camera, after a failed open or a
				// destroyed surface, turns the tap into a no-op.
				if (txtConc.getText().toString().equals("") == false){
					if (camera != null) camera.takePicture(null, null, jpegCallback);
				} else { MessageBox("Please inform sample concentration!"); }
			}
        });
                	
        init();		//initialize program components		
    }

    //test conc.
    private boolean checkConc(String t){
		boolean flag = false;
		for(int i=0; i < conc.length; i++){
			if (conc[i].equals(t)!=false){ flag = true; break;} 
		}			    	
    	return flag;
    }
    
    //hide softkeyboard
    public static void hideSoftKeyboard(Activity activity) {
    	// getCurrentFocus can return null when no view has focus; the resulting exception is
    	// swallowed, so hiding the keyboard is best effort.
    	try {
	        InputMethodManager inputMethodManager = (InputMethodManager)
	                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(
	                activity.getCurrentFocus().getWindowToken(), 0);
    	} catch (Exception e) {
    		
    	}
    }	
    
    //back to calibration page
    public void onBackPressed() {
		// After the default back handling finishes this screen, the calibration page is started
		// explicitly.
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), MultiPlsCalibPage.class);
		startActivity(intent);
    }
	
    //rotation
    public Bitmap RotateBitmap(Bitmap source, int angle)
    {
          Matrix matrix = new Matrix();
          matrix.postRotate(angle);
          // Rotates the whole bitmap about its origin with filtering; for the square crops used
          // here width and height stay equal at 90 and 270 degrees.
          return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
  
    //short toast
  	void MessageBox(String msg){
  		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  	}
    
  	//roi center crop
  	public Bitmap CenterCrop(Bitmap src, int temp_h, int temp_w) {
	    // Draws src unscaled, centred in a temp_w by temp_h bitmap, so a larger source is clipped
	    // to its middle. A 640x480 photo with roi 64 gives left -288 and top -208, so the result
	    // holds source pixels x 288-351 and y 208-271.
	    int w = src.getWidth();
	    int h = src.getHeight();
	    float left = (temp_w - w) / 2f;
	    float top = (temp_h - h) / 2f;	    
	    RectF targetRect = new RectF(left, top, left + w, top + h);
	    Bitmap dest = Bitmap.createBitmap(temp_w, temp_h,
	            src.getConfig());
	    Canvas canvas = new Canvas(dest);
	    canvas.drawBitmap(src, null, targetRect, null);
	    return dest;
  	}
	  		

  	
    //get RGB values
	private void getRGB(ImageView image){		
		// Reads the bitmap back from the view, so the caller must set the image first.
		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		int r, g, b, pixel, rt, gt, bt;
		rt=0;
		gt=0;
		bt=0;	      
		// New arrays on every call keep counts from piling up across samples; the save handler
		// later reuses these fields as scratch space.
		RedHistogram = new int[256]; 
		GreenHistogram = new int[256]; 
		BlueHistogram = new int[256];
		for (int x=0; x < bitmap.getWidth(); x++) {
			for (int y=0; y < bitmap.getHeight(); y++) {
				// Get the RGB value of each pixel of image
				pixel = bitmap.getPixel(x, y);					
				r = Color.red(pixel);
				g = Color.green(pixel);
				b = Color.blue(pixel);
				//Histogram
				RedHistogram[r]++;
				GreenHistogram[g]++;
				BlueHistogram[b]++;
				rt += r;
				gt += g;
				bt += b;
			}
		}
		
		for(int i=0; i < 256; i++){
			// Writes to column count, which the picture callback increments only after this call
			// returns.
			data[i][count] = String.valueOf(RedHistogram[i]);				
			data[i+256][count] = String.valueOf(GreenHistogram[i]);				
			data[i+512][count] = String.valueOf(BlueHistogram[i]);
		}
		// Integer means truncate. With roi 64 there are 4096 pixels, and the largest sum, 4096*255
		// = 1,044,480, fits in an int.
		txtR.setText("R :" + String.valueOf(rt/(bitmap.getHeight()*bitmap.getWidth())));
		txtG.setText("G :" + String.valueOf(gt/(bitmap.getHeight()*bitmap.getWidth())));
		txtB.setText("B :" + String.valueOf(bt/(bitmap.getHeight()*bitmap.getWidth())));
	}  
	
	//callback focus
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){	 
	    @Override
	    public void onAutoFocus(boolean arg0, Camera arg1) {
	        // On a successful focus the overlay switches to the roi_ok image; the picture callback
	        // sets it back to roi after each capture.
	        if(arg0){	            
	        	Drawable myDrawable = getResources().getDrawable(R.drawable.roi_ok);
	        	imageRoi.setImageDrawable(myDrawable);
	        }
	    }   
	};
    	    
    
	private void init(){ //initialize all	   
	    // Registers this activity for surface events, so the camera opens only when the surface
	    // exists.
	    surfaceHolder = surfaceView.getHolder();
	    surfaceHolder.addCallback(this);
	    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    //camera dialog		
	    jpegCallback = new PictureCallback() {
		    @Override
		    public void onPictureTaken(byte[] data, Camera camera) {	     
		        // Decodes the JPEG, cuts a roi by roi square from its centre, then rotates it by
		        // the current angle.
		        bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				aux = RotateBitmap(CenterCrop(bmap, roi, roi), angle);
				photoImage.setImageBitmap(aux);
				getRGB(photoImage); 
				// The concentration goes to the same index as the histogram column just written,
				// keeping the two in step.
				conc[count] = txtConc.getText().toString();
				txtLastConc.setText("Conc.: " + conc[count]);				
				// Preview stops once a picture is taken, so the camera is released and reopened to
				// get a live preview again.
				stop_camera();
				start_camera();				
				Drawable myDrawable = getResources().getDrawable(R.drawable.roi);
	        	imageRoi.setImageDrawable(myDrawable);
	        	count++;
	        	// After the last point, capture is disabled and save and send are enabled.
	        	if (count == MAX){
	        		btnSave.setEnabled(true);
	        		btnSend.setEnabled(true);
	        		btnCapture.setEnabled(false);
	        		txtCount.setText("-/-");	        		
	        		txtConc.setText("");
	        	}
	        	else {
	        		txtCount.setText((count+1) + "/" + MAX);
	        		txtConc.setText("");
	        	}	        
				reverse = true;
		    }
		};
		
		photoImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Undo moves count back one slot and clears its concentration; the old histogram
				// column stays in data until the next capture overwrites it. After the third of
				// five captures, count goes from 3 to 2 and the label reads 3/5.
				if (reverse == true){
					count--;
					btnSave.setEnabled(false);
	        		btnSend.setEnabled(false);
	        		btnCapture.setEnabled(true);
	        		conc[count] = "";
	        		txtCount.setText((count+1) + "/" + MAX);
	        		txtConc.setText("");
	        		reverse = false;
	        		photoImage.setImageDrawable(getResources().getDrawable(R.drawable.ready));
				}
			}
		});
		
		//auto-focus
		FrameLayout mPreview = (FrameLayout) findViewById(R.id.frame1);
		// Tapping the preview area starts an autofocus and hides the keyboard left open by the
		// concentration field.
		mPreview.setOnClickListener(new OnClickListener(){
		     @Override
		     public void onClick(View arg0) {
		    	if (camera != null) camera.autoFocus(myAutoFocusCallback);
		    	hideSoftKeyboard(MultiPlsCalibCapture.this);
		     }
		});
	 }
	
	private void start_camera(){    	
    	try{    		
    		camera = Camera.open();    		  
    		p = camera.getParameters(); 
    		// The midpoint truncates toward zero: a range of -12 to 12 gives 0, and -2 to 3 gives
    		// 1/2, which is 0.
    		int maxExposure = p.getMaxExposureCompensation();
            int minExposure = p.getMinExposureCompensation();
            // midpoint between min and max
            p.setExposureCompensation((maxExposure + minExposure) / 2);
    		//set focus mode
    		List<String> FocusModes = p.getSupportedFocusModes();
    		if (FocusModes != null && FocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
    		  p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
    		}
    		//set white balance
    		List<String> wbModes = p.getSupportedWhiteBalance();
            if (wbModes != null && wbModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            	p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            }
            // set flash mode
            SharedPreferences settings = this.getSharedPreferences("UserInfo",MODE_PRIVATE);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            	// Stored flash value 0 means auto and 1 means torch; any other value, including
            	// the default 2, turns the flash off.
            	int flash = settings.getInt("flash", 2);		//flash mode
                if (flash==0) p.setFlashMode(Parameters.FLASH_MODE_AUTO);
                else if (flash==1) p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                else p.setFlashMode(Parameters.FLASH_MODE_OFF);                	 
            }       
    		//set optimize resolution
            int width = settings.getInt("camera_w", 640);	//camera resolution
    		int height = settings.getInt("camera_h", 480);    		
    		p.setPictureSize(width, height);
    		p.setPreviewSize(width, height);   
    		//rotation fix
    		int rotation = getWindowManager().getDefaultDisplay().getRotation();
    		switch (rotation) {
    	    	// Display rotation 0, 90, 180 and 270 maps to 90, 0, 270 and 180 degrees.
    	    	case Surface.ROTATION_0: angle=90; break;
    	    	case Surface.ROTATION_90: angle=0; break;
    	    	case Surface.ROTATION_180:  angle=270; break;
    	    	case Surface.ROTATION_270: angle=180; break;
    			default: angle=90; break;
    	    } 		    		
    		camera.setDisplayOrientation(angle);    		
    		camera.setParameters(p);    		
    	}
    	catch(Exception e) { MessageBox("init_camera: " + e.getMessage() + ". Go to settings!"); }
    	// A separate try, so the preview is still attempted after a parameter error; if open
    	// failed, camera is null and this step fails with its own message.
    	try{
    		camera.setPreviewDisplay(surfaceHolder);
	    	camera.startPreview();    		
    	}
    	catch(Exception e) { MessageBox("init_camera: " + e.getMessage() + ". Go to settings!"); }
    }
    // Callback
    Camera.PictureCallback jpegCallback;
    
    private void stop_camera() {   		
   		// Releasing is required before start_camera can call Camera.open again.
   		camera.stopPreview();      		
		camera.release();		
    }

    public void surfaceCreated(SurfaceHolder holder) {             
        try {
        	// A failure that escapes start_camera is shown and its stack trace is sent through
        	// send.
        	start_camera();
        } catch (Exception e) {
        	MessageBox("init_camera: " + e.getMessage());
        	send(e);
        }
    }    
    
    private void send(Exception e){
    	try{
    		// Writes the stack trace into a string for the report body.
    		final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			
    		HttpAsyncTask task = new HttpAsyncTask();
	        task.execute(new String[] { "https://app.example/enviaInfo.php", "support@app.example", "Camera erro", stacktrace });				        
	        // The thread policy is changed to permit everything after the report task has started;
	        // any failure in this method is ignored.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
       		StrictMode.setThreadPolicy(policy);			
    	} catch (Exception erro){
		}
    }
    
	/**
	 * Size changes need no handling here, because picture and preview sizes come from stored
	 * settings in start_camera.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) { 
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// The field is null when the camera could not be opened, and is set to null afterwards,
		// so taps that focus or capture before the surface is created again do nothing.
		if (camera == null) return;
		camera.stopPreview();   	 
 		camera.release();
 		camera = null;
		
	}
    
}
