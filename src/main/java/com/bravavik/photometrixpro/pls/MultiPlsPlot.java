/*
 * Draws a PLS result as a full-screen AFreeChart scatter plot, and can email a screenshot of it
 * with the plotted numbers as text. onCreate reads the stored curve from the intent's
 * SharedPlotData and the predicted and reference values from the PhotoMetrix application object.
 * setFont, createChart and getDataset then build the chart and fill the shared title and body
 * strings along the way. The int extra "flag" picks the layout: 1 plots calibration points against
 * the stored fitted line, and 2 plots sample predictions. With flag 2, samples are placed at their
 * back-calculated concentration, or, when known concentrations are loaded, against a new line
 * fitted to them. The info button toggles sample-name labels, and the mail button sends the
 * capture through HttpAsyncTask.
 */
package com.bravavik.photometrixpro.pls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.GraphView;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.LegendItem;
import org.afree.chart.LegendItemCollection;
import org.afree.chart.annotations.XYTextAnnotation;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RoundRectShape;
import org.afree.ui.RectangleEdge;
import org.afree.ui.TextAnchor;
import org.afree.ui.VerticalAlignment;

public class MultiPlsPlot extends Activity {
    XYPlot plot;
	/**
	 * Slope, intercept and regression come from the stored curve; regression is squared before it
	 * is shown as R².
	 */
	double slope, intercept, regression;	
	/**
	 * Every matrix is read only through column 0: result and conc are the calibration predictions
	 * and reference values, and resultY and concY are the samples'. A null concY selects the
	 * unknown-sample branches.
	 */
	double[][] result, conc, plotEq, resultY, concY;
	GraphView graphView;
	/**
	 * Both strings are filled by getDataset; body is the tab-separated text sent with the email.
	 */
	String title, body;
	SharedPlotData plotData;
	String subtitle = "";
	float size;
	/**
	 * flag 1 shows calibration only, flag 2 shows samples; flag2 tracks whether sample labels are
	 * currently drawn.
	 */
	int flag = 1;
	String[] nome;
	Font titleFont, axisLabelFont, tickLabelFont, annotationFont;
	boolean known = false, flag2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
		setContentView(R.layout.activity_multi_pls_plot);
		
		// get input
		Bundle b1 = getIntent().getExtras();
    	// The launching intent must carry a SharedPlotData under "data", since plotData is used
    	// right below.
    	plotData = b1.getParcelable("data");
    	flag = getIntent().getIntExtra("flag", 1);
    	known = getIntent().getBooleanExtra("known", false); 
    	
		// get curva
        plotEq = plotData.getCurva();
        // getCurva keeps slope, intercept and correlation in rows 0, 1 and 2 of column 0.
        slope = plotEq[0][0];
        intercept = plotEq[1][0];
        regression = plotEq[2][0];
	    
	    // get results
	    PhotoMetrix P = (PhotoMetrix) getApplicationContext();
        result = P.getPls();
    	conc = P.getConc();    	
    	// Sample values and names are loaded only for flag 2; updateLabels and the flag-2 dataset
    	// depend on them, which is why the info button is hidden for flag 1.
    	if (flag == 2) {
    		resultY = P.getPlsY();
    		concY = P.getConcY();	    		
    		nome = P.getNome();
    	}
		// Must run before createChart, which reads the fonts and the marker size set here.
		setFont();
	    
	    // plot
	    AFreeChart chart = createChart();    
	    graphView = (GraphView) findViewById(R.id.graphView1);
		// By now createChart has set plot, title and body, which the button handlers use later.
		graphView.setChart(chart); 
		
		// button listener
		ImageButton btnMail = (ImageButton) findViewById(R.id.btnMail);
		btnMail.setOnClickListener(new View.OnClickListener() 
		{    			
			@Override
			public void onClick(View v) 
			{
				// Both a connection and a valid stored address are required before captureScreen
				// runs; otherwise a toast explains what is missing.
				if (Tool.isNetworkOnline(getApplicationContext())) {
	    			SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);    		
	    			String email = settings.getString("email", "");            		   
	    			if (Tool.isEmailValid(email)) {
	    				captureScreen(email);	    			
	    			} else {
	    				MessageBox("Please go to Settings and inform email account!");
	    			} 
	    		} else {
	    			MessageBox("Please check your network connection!");
	    		}				
			}
		});
		ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() 
		{    			
			@Override
			public void onClick(View v) 
			{
				// Each tap flips flag2, so updateLabels alternately adds every label and clears
				// them.
				flag2 = !flag2;
				updateLabels();
			}
		});
		
		// hide info button when flag is 1
    	if (flag == 1) btnInfo.setVisibility(View.GONE);
    }
    
    private void updateLabels() {
    	if (flag2) {
    		// Each label sits where the "Samples" series puts its point: at ((resultY - intercept)
    		// / slope, resultY), or at (concY, resultY*slope + intercept) for known samples.
    		double[] yi = new double[resultY.length];
    		for (int i=0; i<resultY.length; i++) {
    			// With slope 2 and intercept 1, a prediction of 5 puts the label at (2, 5); for a
    			// known sample at concentration 3 it goes to (3, 5*2+1 = 11).
    			yi[i] = (resultY[i][0] - intercept)/slope;
    			XYTextAnnotation annotation = (concY == null) ? new XYTextAnnotation(nome[i], yi[i], resultY[i][0])
    					: new XYTextAnnotation(nome[i], concY[i][0], resultY[i][0]*slope + intercept);
    			annotation.setFont(annotationFont);
    			annotation.setTextAnchor(TextAnchor.HALF_ASCENT_CENTER);
    			plot.addAnnotation(annotation);
    			graphView.repaint();    			
    		}
    	} else {
    		// clearAnnotations drops every annotation at once, including labels from all earlier
    		// taps.
    		plot.clearAnnotations();
    		graphView.repaint();
    	}
    }
    
    @SuppressWarnings("deprecation")
	private AFreeChart createChart() 
    {		
		// create dataset
		XYDataset dataset = getDataset();
		
		// create chart
		AFreeChart chart = ChartFactory.createScatterPlot(title,
				"Measured", "Predicted", dataset, 
				PlotOrientation.VERTICAL, false, true, false);	   
		
		plot = (XYPlot) chart.getPlot();

	    // set graph options
	    plot.setDomainCrosshairVisible(true);
	    // Locked crosshairs snap to the nearest data point instead of following the raw touch
	    // position.
	    plot.setDomainCrosshairLockedOnData(true);
	    plot.setRangeCrosshairVisible(true);
	    plot.setRangeCrosshairLockedOnData(true); 
	    plot.setDomainZeroBaselineVisible(true);
	    plot.setRangeZeroBaselineVisible(true);
		
		plot.getDomainAxis().setLabelFont(axisLabelFont);
		plot.getRangeAxis().setLabelFont(axisLabelFont);
		plot.getDomainAxis().setTickLabelFont(tickLabelFont);
		plot.getRangeAxis().setTickLabelFont(tickLabelFont);

		// set subtitle
		if (flag == 1) {
	        TextTitle subtitle1 = new TextTitle(subtitle);
	        subtitle1.setFont(axisLabelFont);
	        subtitle1.setPosition(RectangleEdge.TOP);
	        subtitle1.setPaintType(new SolidColor(Color.BLUE));
	        subtitle1.setVerticalAlignment(VerticalAlignment.BOTTOM);
	        chart.addSubtitle(subtitle1);
		}
		
		// set size for shapes
		RoundRectShape shape = new RoundRectShape(-size/2, -size/2, size, size, size/2, size/2);
		// The quarter-size shape is used for the 500-point fitted-line series, so the line draws
		// as a thin trace.
		RoundRectShape smallShape = new RoundRectShape(-size/4/8, -size/4/8, size/4, size/4, size/4/8/2, size/4/8/2);
		RoundRectShape legendShape = new RoundRectShape(-size/2, -size/2, size, size, size/2, size/2);
		
		// set shapes
		XYItemRenderer r = plot.getRenderer();			
		// Series indices follow the order getDataset adds series. Series 0 is the first added
		// (samples or calibration), and series 1 and 2 come after it; known samples have only the
		// fitted line after them.
		r.setSeriesShape(0, shape);
		r.setSeriesPaintType(0, new SolidColor(Color.RED));	
		// For calibration-only plots and for known samples, the fitted line is series 1.
		if (flag == 1) {
			r.setSeriesShape(1, smallShape);
			r.setSeriesPaintType(1, new SolidColor(Color.BLUE));				
		} else if (known) {
			
			r.setSeriesShape(1, smallShape);
			r.setSeriesPaintType(1, new SolidColor(Color.BLUE));	
			
		} else {
			
			// Unknown samples add three series: samples (red), calibration (green) and fitted line
			// (blue).
			r.setSeriesShape(1, shape);
			r.setSeriesPaintType(1, new SolidColor(Color.GREEN));	
			r.setSeriesShape(2, shape);
			r.setSeriesPaintType(2, new SolidColor(Color.BLUE));				
			
		}
		
		// set legend
		LegendItemCollection lc = new LegendItemCollection();
		// The fixed legend names only point series, so the fitted line never gets an entry.
		if (flag == 2) {
			lc.add(new LegendItem("Sample(s)", null, null, null, 
				legendShape, new SolidColor(Color.RED))); 
		} else {
	         if (concY == null) {
	        	 lc.add(new LegendItem("Calibration", null, null, null, 
	 	     		legendShape, new SolidColor(Color.RED)));
	         } else {
	 	         lc.add(new LegendItem("Sample(s)", null, null, null, 
	 	        		 legendShape, new SolidColor(Color.GREEN)));
	 	         lc.add(new LegendItem("Calibration", null, null, null, 
	 	        		 legendShape, new SolidColor(Color.RED)));
	         }			
		}
		plot.setFixedLegendItems(lc);		
	    
		chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
	    chart.setTitle(title);
	    chart.getTitle().setFont(titleFont);
		return chart;
	}
    
    private XYDataset getDataset() 
    {  	 	
    	XYSeriesCollection dataset = new XYSeriesCollection();
    	int i;
    	
    	if (flag == 2) {
	    	if (concY == null) {
	    		// data for samples
				String strCal = "\n" + "Samples" + "\n";
				double[] yi = new double[resultY.length];
	    		// autoSort false keeps points in insertion order, and allowDuplicateXValues true
	    		// lets samples share an x.
	    		XYSeries seriesCal = new XYSeries("Samples", false, true);
				for (i=0; i<resultY.length; i++) {
					// The stored curve inverted at the prediction puts each sample on the fitted line.
					yi[i] = (resultY[i][0] - intercept)/slope;
					seriesCal.add(yi[i], resultY[i][0]);
					strCal += yi[i] + "\t" + resultY[i][0] + "\n";
				}
				dataset.addSeries(seriesCal);
				
		    	// This series rejects duplicate x values, so the k offset below keeps repeated
		    	// concentrations from clashing.
		    	XYSeries series = new XYSeries("Calibration", false, false);
				strCal += "\n" + "Calibration" + "\n";
				// k grows by 1e-9 per point: two standards both at 0.5 go in as 0.500000001 and
				// 0.500000002, while the text keeps the raw 0.5.
				double k = 0.000000001;
				for (i=0; i<result.length; i++) {		
					series.add(conc[i][0]+k, result[i][0]);
					k += 0.000000001;
					strCal += conc[i][0] + "\t" + result[i][0] + "\n";
				}
				dataset.addSeries(series);
				
				
				// plot curva ajustada
				String plus = (intercept > 0) ? " + " : " - ";
				String sSlope = (String.format("%.3f", slope));
				String sInter = (String.format("%.3f", Math.abs(intercept)));
				// regression is a correlation squared into R²: 0.99 prints as "0.9801".
				String sRegr = (String.format("%.4f", regression*regression));
				title = "Fitted Regression Line: y = " + sSlope + "*x" + plus + sInter + " @ R\u00B2 = " + sRegr;
				body = title + "\n" + strCal;
				
				// create x vector
				double[] xi = getArray(conc);				
							
				// The line has 500 points spaced by a five-hundredth of the gap between the
				// array's last and first entries, starting from Tool.getMin(xi).
				double k0 = Math.abs(Tool.Last(xi) - Tool.First(xi))/(500);
				double[] x = new double[500];
				double[] y = new double[500];
				for (i=0; i<y.length; i++) {
					x[i] = Tool.getMin(xi) + i*k0;
					y[i] = slope*x[i] + intercept;
				}
				body += "\n" + "Fitted Regression Line" + "\n";
				XYSeries series2 = new XYSeries("Fitted Regression Line", false, false);					
				for (i=0; i<y.length; i++) {
					series2.add(x[i], y[i]);
					body += x[i] + "\t" + y[i] + "\n";
				}
				dataset.addSeries(series2);
	    	} else {
	    		// data for samples
				String strCal = "\n" + "Samples" + "\n";
				double[] yi = new double[resultY.length];
	    		XYSeries seriesCal = new XYSeries("Samples", false, true);
				for (i=0; i<resultY.length; i++) {
					// Known samples map each prediction through the stored curve and plot it
					// against the known concentration.
					yi[i] = resultY[i][0]*slope + intercept;
					seriesCal.add(concY[i][0], yi[i]);				
					strCal += concY[i][0] + "\t" + resultY[i][0] + "\n";
				}
				dataset.addSeries(seriesCal);
								
				// lin reg known x predict
				double x2=0, y2=0, xy=0, x2y2=0, y3=0;
			    for (double d : yi) {x2y2 += d*d; y3 += d;}
			    for (int j=0; j<yi.length; j++) {x2 += concY[j][0]*concY[j][0];
			    	y2 += concY[j][0];}
			    for (int j=0; j<yi.length; j++) {				  
					xy += concY[j][0]*yi[j];
				}
			    int N = yi.length;
			    // Least squares: for x = 1,2,3 and y = 2,4,6, N=3, Σx=6, Σy=12, Σx²=14 and Σxy=28.
			    // That gives slope2 = (84-72)/(42-36) = 2 and intercept2 = (168-168)/6 = 0.
			    double slope2 = ((N*xy)-(y2*y3))/((N*x2)-(y2*y2));
			    double intercept2 = ((x2*y3)-(y2*xy))/((N*x2)-(y2*y2));
			    // With the same numbers Σy²=56, so r = 12/sqrt(6*24) = 1. The abs calls keep the
			    // square root's argument non-negative, and r's sign follows the numerator.
			    double r = ((N*xy)-(y2*y3)) / Math.sqrt(Math.abs((N*x2)-(y2*y2))*Math.abs((N*x2y2)-(y3*y3)));
				String sRegr = (String.format("%.5f", (r*r)));
				title = "Known Sample Concentration x Prediction" + " @ R\u00B2 = " + sRegr;
				body = title + "\n" + strCal;
									  
			    // create x vector
				double[] xi = getArray(concY);
				// Sorting makes the first and last entries the minimum and maximum, so the span
				// covers the full range.
				Arrays.sort(xi);
				
				// calculate
				double k0 = Math.abs(Tool.Last(xi) - Tool.First(xi))/(500);
				double[] x = new double[500];
				double[] y = new double[500];
				for (i=0; i<y.length; i++) {
					x[i] = Tool.getMin(xi) + i*k0;
					y[i] = slope2*x[i] + intercept2;
				}
				body += "\n" + "Fitted Regression Line" + "\n";
				XYSeries series2 = new XYSeries("Fitted Regression Line", false, false);					
				for (i=0; i<y.length; i++) {
					series2.add(x[i], y[i]);
					body += x[i] + "\t" + y[i] + "\n";			
				}
				dataset.addSeries(series2);
	    	}
    	} else {
    		
    		// data for calibration curve
			XYSeries series = new XYSeries("Calibration", false, true);
			String strCal = "\n" + "Calibration" + "\n";
			double k = 0.000000001;
			for (i=0; i<result.length; i++) {		
				series.add(conc[i][0]+k, result[i][0]);
				k += 0.000000001;
				strCal += conc[i][0] + "\t" + result[i][0] + "\n";
			}
			dataset.addSeries(series);
			
			// plot curva ajustada
			String plus = (intercept > 0) ? " + " : " - ";
			String sSlope = (String.format("%.3f", slope));
			String sInter = (String.format("%.3f", Math.abs(intercept)));
			String sRegr = (String.format("%.4f", regression*regression));
			title = "Fitted Regression Line: y = " + sSlope + "*x" + plus + sInter + " @ R\u00B2 = " + sRegr;
			body = title + "\n" + strCal;
			
			// create x vector
			double[] xi = getArray(conc);
			Arrays.sort(xi);
						
			// Concentrations 0 to 10 give a step of 0.02, so the line runs from 0 to 9.98.
			double k0 = Math.abs(Tool.Last(xi) - Tool.First(xi))/(500);
			double[] x = new double[500];
			double[] y = new double[500];
			for (i=0; i<y.length; i++) {
				x[i] = Tool.getMin(xi) + i*k0;
				y[i] = slope*x[i] + intercept;
			}
			body += "\n" + "Fitted Regression Line" + "\n";
			XYSeries series2 = new XYSeries("Fitted Regression Line", false, true);					
			for (i=0; i<y.length; i++) {					
				series2.add(x[i], y[i]);
				body += x[i] + "\t" + y[i] + "\n";
			}
			dataset.addSeries(series2);
			
    	} 
		return dataset;
    }
    
    private void captureScreen(String email) {		
    	// The button bar is hidden so it stays out of the capture. It is shown again after the try
    	// block even when an exception was caught.
    	LinearLayout lb = (LinearLayout) findViewById(R.id.linebar);
    	lb.setVisibility(View.INVISIBLE);
    	try {
    		View rootView = getWindow().getDecorView().getRootView();
			rootView.setDrawingCacheEnabled(true);
			// The bitmap is copied before the cache is disabled, because disabling the drawing
			// cache releases its bitmap.
			Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			// The JPEG at quality 100 is sent as Base64 text so it can travel as a string
			// parameter.
			String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			// The lambda shows whatever text the task hands back as a toast.
			HttpAsyncTask task = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);
			// subtitle is appended only for flag 1, the only layout that draws it.
			String msg = (flag == 1) ? body + "\n" + subtitle : body;
	    	// execute runs in the background, so the bar reappears before the send completes.
	    	task.execute("https://charts.example/enviaChart.php", encodedImage, email, "Multivariate chart", msg);
	        
		} catch (Exception e) { MessageBox(e.getMessage()); }
		lb.setVisibility(View.VISIBLE);
    }
    
    private void MessageBox (String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Column 0 of each row is copied out; an empty matrix gives an empty array.
     */
    private double[] getArray(double[][] input) {
    	double[] output = new double[input.length];
    	for(int i=0; i<input.length; i++) {
    		output[i] = input[i][0];
    	}
    	return output;
    }
    
    private void setFont() {
		SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Defaults apply whenever the user has saved no size for that element in "UserInfo".
		int tit = settings.getInt("tit", 42);		
		int axis = settings.getInt("axis", 40);		
		int tick = settings.getInt("tick", 38);		
		int label = settings.getInt("label", 36);
		size = settings.getInt("size", 34);
		titleFont = new Font("Dialog", Typeface.BOLD, tit); 
		axisLabelFont = new Font("Dialog", Typeface.BOLD, axis);
		tickLabelFont = new Font("Dialog", Typeface.NORMAL, tick);
		annotationFont = new Font("Dialog", Typeface.NORMAL, label);
	}
    
}
