/*
 * Shows the results of a principal component analysis as a chart and lets the user step through
 * component pairs. The intent extra "op" picks the view: 0 gives a bar chart of loadings for one
 * component, 1 gives a scatter of scores with axis lines through the origin, and any other value
 * gives scores overlaid with loading vectors (a biplot). Each builder writes the shared fields
 * title, body and the min/max bounds, and paint then draws whatever the CombinedData holds. The
 * mail button screenshots the screen and sends it with title and body as text.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MultiEquation2Plot extends Activity {

	CombinedChart chart;
	CombinedData data;
	TextView txtTitle;
	/**
	 * nome labels each score point, corInfo holds each point's colour string, and domain names
	 * each loading row by a channel letter such as "R" or "H".
	 */
	String[] nome, corInfo, domain;
	/**
	 * var holds one variance per component and sets how many components x and y can cycle through;
	 * u rows are loadings per domain and vt rows are scores per sample.
	 */
	double[] var;
	double[][] u,vt;
	double sum=0;
	boolean flag=true, invcor=false;
	ImageButton addX,delX,addY,delY;
	/**
	 * x and y are the zero-based components on the horizontal and vertical axes; op is the view
	 * mode read in onCreate.
	 */
	int x=0,y=1,op=1,tit=0,axis=0,tick=0,label=0;
	float size;
	/**
	 * title is shown above the chart and body collects tab-separated numbers; both are later
	 * mailed by captureScreen.
	 */
	String title,body="";
	/**
	 * Written by geraGraficoScores and read by geraLinhas, so the scores must be built before the
	 * axis lines.
	 */
	double maxX=0, maxY=0, minX=0, minY=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		setContentView(R.layout.activity_multi_equation2_plot);
		chart=findViewById(R.id.chart1);
		txtTitle=findViewById(R.id.txtTitle);
		// The extra arrives as a string and is parsed, so a missing or non-numeric value makes
		// onCreate throw.
		op=Integer.parseInt(getIntent().getStringExtra("op"));
		final PhotoMetrix info=(PhotoMetrix) getApplicationContext();
		nome=info.getNome();
		var=info.getVar();
		u=info.getU();
		vt=info.getVt();
		corInfo=info.getCorInfo();
		domain=info.getDomain();
		// Must run before any chart is built, because geraGraficoScores reads size and invcor.
		setup();	
		// Explained variance is var[k]*100/sum; for var={6,3,1}, sum is 10 and PC1 is labelled
		// 60.00%.
		sum=Tool.SumDoubleArray(var);
		addX=findViewById(R.id.btnAddX);
		addX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps to 0 past the last component; with three components x goes 0,1,2,0.
				x+=1;
				if(x==var.length){
					x=0;
				}
				if(op==0){
					data.setData(geraGraficoLoadings(x,(var[x]*100)/sum));
				}else if(op==1){
					// Scores come before geraLinhas because the lines read the bounds the scores
					// just computed.
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraLinhas());
				}else{
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					// The biplot goes second so its title replaces the scores title and its rows
					// are appended to body.
					data.setData(geraGraficoBiplot(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
				}
				paint(data);
			}
		});
		delX=findViewById(R.id.btnDelX);
		delX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				x-=1;
				if(x<0){
					// Wraps below zero to the last component.
					x=var.length-1;
				}
				if(op==0){
					data.setData(geraGraficoLoadings(x,(var[x]*100)/sum));
				}else if(op==1){
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraLinhas());
				}else{
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraGraficoBiplot(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
				}
				paint(data);
			}
		});
		addY=findViewById(R.id.btnAddY);
		addY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y+=1;
				if(y==var.length){
					y=0;
				}
				// Op 0 needs no branch here because geraGraficos disables the Y buttons in that
				// mode.
				if(op==1){
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraLinhas());
				}else{
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraGraficoBiplot(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
				}
				paint(data);
			}
		});
		delY=findViewById(R.id.btnDelY);
		delY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				y-=1;
				if(y<0){
					y=var.length-1;
				}
				if(op==1){	
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraLinhas());
				}else{
					data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
					data.setData(geraGraficoBiplot(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
				}
				paint(data);
			}
		});
		ImageButton btnMail=(ImageButton) findViewById(R.id.btnMail);
		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Tool.isNetworkOnline(getApplicationContext())){
					SharedPreferences pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
					String to=pref.getString("email", "");
					// An empty or missing stored address fails this check and the user is sent to
					// Settings.
					if(Tool.isEmailValid(to)){
						captureScreen(to);
					}else{
						MessageBox("Please go to Settings and inform email account!");
					}
				}else{
					MessageBox("Please check your network connection!");
				}
			}
		});
		ImageButton btnInfo=(ImageButton) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=!flag;
			}
		});
		// The info button only toggles flag and is hidden, so it cannot be pressed.
		btnInfo.setVisibility(View.GONE);
		// Bars are drawn first and scatter points last, so points sit above the lines.
		CombinedChart.DrawOrder []a={CombinedChart.DrawOrder.BAR,CombinedChart.DrawOrder.LINE,CombinedChart.DrawOrder.SCATTER};
		chart.getDescription().setEnabled(false);
		chart.setBackgroundColor(Color.WHITE);
		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);
		chart.setHighlightFullBarEnabled(false);
		chart.setTouchEnabled(true);
		chart.setDrawOrder(a);
		data=new CombinedData();
		// Called last because it changes addY and delY, which must already be looked up.
		geraGraficos(data);
	}
	/**
	 * Builds the first chart for the chosen mode; in loadings mode only one component is shown, so
	 * the Y buttons are greyed out and disabled.
	 */
	private void geraGraficos(CombinedData data){
		if(op==0){
			data.setData(geraGraficoLoadings(x,(var[x]*100)/sum));
			delY.setImageDrawable(getResources().getDrawable(R.drawable.minus_out));
			addY.setImageDrawable(getResources().getDrawable(R.drawable.add_out));
			delY.setEnabled(false);
			addY.setEnabled(false);
		}else if(op==1){
			data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
			data.setData(geraLinhas());
		}else{
			data.setData(geraGraficoScores(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
			data.setData(geraGraficoBiplot(x,y,(var[x]*100)/sum,(var[y]*100)/sum));
		}
		paint(data);
	}
	/**
	 * Reads chart styling from the stored user settings, with fixed defaults when a key has never
	 * been saved.
	 */
	private void setup(){
		SharedPreferences pref=getSharedPreferences("UserInfo", MODE_PRIVATE);
		tit=pref.getInt("tit", 42);
		axis=pref.getInt("axis", 40);
		tick=pref.getInt("tick", 38);
		label=pref.getInt("label", 36);
		size=pref.getInt("size", 34);
		invcor=pref.getBoolean("invcor", false);
	}
	/**
	 * Sends a JPEG of the whole window, Base64 encoded, to the given address along with the
	 * current title and body.
	 */
	private void captureScreen(String to){
		LinearLayout l=findViewById(R.id.linebar);
		// Hides the button bar so it is left out of the capture, then shows it again whatever the
		// outcome.
		l.setVisibility(View.INVISIBLE);
		try{
			// create bitmap screen capture
			View v1 = getWindow().getDecorView().getRootView();
			v1.setDrawingCacheEnabled(true);
			// Copies the drawing cache so the bitmap stays valid after the cache is disabled on
			// the next line.
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			byte [] ba = bao.toByteArray();
			String base64=Base64.encodeToString(ba, Base64.DEFAULT);
			String message = title+"\n\n"+body;
			// The task reports back through MessageBox, so the user sees either the success text
			// or the reply it gets.
			HttpAsyncTask send=new HttpAsyncTask(text -> MessageBox(text), "Email sent to "+to);
			send.execute("https://photometrix.example/enviaChart.php",base64,to,"Multivariate chart",message);
		}catch (Exception e) {
			MessageBox(e.getMessage());
		}	
		l.setVisibility(View.VISIBLE);
	}
	private void paint(CombinedData data){
		txtTitle.setText(title);
		chart.setData(data);
		if(op==0){
			// Bars are centred on indexes 0..n-1; with 3 domains and width 0.8 the axis runs from
			// -0.4 to 2.6, showing the bars in full.
			chart.getXAxis().setAxisMinimum(-(data.getBarData().getBarWidth()/2f));
			chart.getXAxis().setAxisMaximum((float)domain.length -(data.getBarData().getBarWidth()/2f));
			chart.getXAxis().setDrawLabels(false);
		}else if(op==1){
			LegendEntry[] legend=chart.getLegend().getEntries();
			// Hides the symbol on the first four legend entries and leaves their order and labels
			// unchanged.
			for (int i = 0; i < 4; i++) {
				legend[i].form=Legend.LegendForm.NONE;
			}
			chart.getLegend().setCustom(legend);
		}else{
			LegendEntry[] legend=chart.getLegend().getEntries();
			int r=0,g=0,b=0,h=0,s=0,v=0,l=0,i=0;
			// Keeps one circle entry per channel letter, coloured as setColorDomain colours that
			// channel's dots. Later entries with the same letter, and any entry whose label is not
			// one of these letters (such as sample names), are blanked.
			for (int j = 0; j < legend.length; j++) {
				if(legend[j].label.equals("R")&&r==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.RED;
					legend[j].label="R";
					r+=1;
				}else if(legend[j].label.equals("G")&&g==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.GREEN;
					legend[j].label="G";
					g+=1;
				}else if(legend[j].label.equals("B")&&b==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.BLUE;
					legend[j].label="B";
					b+=1;
				}else if(legend[j].label.equals("H")&&h==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.CYAN;
					legend[j].label="H";
					h+=1;
				}else if(legend[j].label.equals("S")&&s==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.MAGENTA;
					legend[j].label="S";
					s+=1;
				}else if(legend[j].label.equals("V")&&v==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.GRAY;
					legend[j].label="V";
					v+=1;
				}else if(legend[j].label.equals("L")&&l==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.LTGRAY;
					legend[j].label="L";
					l+=1;
				}else if(legend[j].label.equals("I")&&i==0){
					legend[j].form=Legend.LegendForm.CIRCLE;
					legend[j].formColor=Color.BLACK;
					legend[j].label="I";
					i+=1;
				}else{
					legend[j].form=Legend.LegendForm.NONE;
					legend[j].label="";
				}
			}
			chart.getLegend().setCustom(legend);
		}
		// Right padding so the rightmost points and labels are not clipped.
		chart.setExtraRightOffset(15f);
		chart.getData().setHighlightEnabled(false);
		chart.invalidate();
	}
	/**
	 * Makes one scatter data set per sample so each point gets its own colour and legend label,
	 * then works out the bounds used by the axis lines and biplot. The bounds start at zero, so
	 * the origin is always inside; if every x is positive, minX stays 0.
	 */
	public ScatterData geraGraficoScores (int x,int y,double a, double b){
		title="Scores PC"+(x+1)+" ("+String.format("%.2f", a)+"%)"+" x PC"+(y+1)+" ("+String.format("%.2f", b)+"%)";
		ArrayList<IScatterDataSet> entries=new ArrayList<IScatterDataSet>();
		ArrayList<Entry> list=new ArrayList<>();
		body="PC"+(x+1)+"\tPC"+(y+1)+"\n";
		for (int i = 0; i <vt.length; i++) {
			// A new list on each pass gives each data set exactly one point.
			list=new ArrayList<>();
			list.add(new Entry((float) vt[i][x],(float) vt[i][y]));
			body+=vt[i][x]+"\t"+vt[i][y]+"\n";
			ScatterDataSet d=new ScatterDataSet(list, nome[i]);
			d.setDrawValues(false);
			d.setColors(new int[]{getColorType(i)});
			d.setScatterShapeSize(size);
			entries.add(d);
		}
		maxX=0;
		minX=0;
		maxY=0;
		minY=0;
		for (int i = 0; i < vt.length; i++) {
			if(minX > vt[i][x]){
				minX =  vt[i][x];
			}
			if(maxX < vt[i][x]){
				maxX = vt[i][x];
			}
			if(minY > vt[i][y]){
				minY = vt[i][y];
			}
			if(maxY < vt[i][y]){
				maxY = vt[i][y];
			}
		}
		// In the biplot, four invisible corner points at 1.2 times the bounds widen the axes by 20
		// percent, leaving room around the outermost points.
		if (op==2) {
			ArrayList<Entry> list1=new ArrayList<>();
			list1.add(new Entry((float) minX*1.2f,(float) minY*1.2f));
			list1.add(new Entry((float) minX*1.2f,(float) maxY*1.2f));
			list1.add(new Entry((float) maxX*1.2f,(float) minY*1.2f));
			list1.add(new Entry((float) maxX*1.2f,(float) maxY*1.2f));
			ScatterDataSet d1=new ScatterDataSet(list1, "");
			d1.setDrawValues(false);
			d1.setColors(new int[]{Color.TRANSPARENT});
			entries.add(d1);
		}
		return new ScatterData(entries);
	}
	/**
	 * Draws four black segments from the origin out to 1.2 times each bound, forming cross-hair
	 * axes that stay within the padded range; it depends on the last geraGraficoScores call for
	 * minX, maxX, minY and maxY.
	 */
	private LineData geraLinhas(){
		LineData d=new LineData();
		ArrayList<Entry> e1=new ArrayList<>();
		e1.add(new Entry(0, 0));
		e1.add(new Entry((float) minX*1.2f,0));
		LineDataSet dataset=new LineDataSet(e1,"");
		dataset.setColor(Color.BLACK);
		dataset.setLineWidth(1);
		dataset.setDrawCircles(false);
		dataset.setDrawValues(false);
		d.addDataSet(dataset);
		ArrayList<Entry> e2=new ArrayList<>();
		e2.add(new Entry(0, 0));
		e2.add(new Entry((float) maxX*1.2f,0));
		LineDataSet dataset2=new LineDataSet(e2,"");
		dataset2.setColor(Color.BLACK);
		dataset2.setLineWidth(1);
		dataset2.setDrawCircles(false);
		dataset2.setDrawValues(false);
		d.addDataSet(dataset2);
		ArrayList<Entry> e3=new ArrayList<>();
		e3.add(new Entry(0, 0));
		e3.add(new Entry(0,(float) minY*1.2f));
		LineDataSet dataset3=new LineDataSet(e3,"");
		dataset3.setColor(Color.BLACK);
		dataset3.setLineWidth(1);
		dataset3.setDrawCircles(false);
		dataset3.setDrawValues(false);
		d.addDataSet(dataset3);
		ArrayList<Entry> e4=new ArrayList<>();
		e4.add(new Entry(0, 0));
		e4.add(new Entry(0,(float) maxY*1.2f));
		LineDataSet dataset4=new LineDataSet(e4,"");
		dataset4.setColor(Color.BLACK);
		dataset4.setLineWidth(1);
		dataset4.setDrawCircles(false);
		dataset4.setDrawValues(false);
		d.addDataSet(dataset4);
		return d;	
	}
	/**
	 * Draws each loading row as a line from the origin, scaled into the score range. transf is the
	 * largest absolute score over the two components divided by the largest absolute loading; with
	 * maxVt=4 and maxU=0.5, transf is 8 and loading (0.25,-0.5) is drawn at (2,-4).
	 */
	private LineData geraGraficoBiplot(int x,int y,double a, double b){
		double[]c=new double[u.length*2];
		int k=0;
		for (int i = 0; i < u.length; i++) {
			c[k]=Math.abs(u[i][x]);
			c[k+1]=Math.abs(u[i][y]);
			k+=2;
		}
		double maxU=Tool.Max(c);
		double []d=new double[vt.length*2];
		k=0;
		for (int i = 0; i <vt.length; i++) {
			d[k]=Math.abs(vt[i][x]);
			d[k+1]=Math.abs(vt[i][y]);
			k+=2;
		}
		double maxVt=Tool.Max(d);
		title="Biplot PC"+String.valueOf(x+1)+" ("+String.format("%.2f", a)+"%"+") x PC"+String.valueOf(y+1)+" ("+String.format("%.2f", b)+"%"+")";
		LineData data=new LineData();
		double transf=maxVt/maxU;
		body+="\n\nPC"+(x+1)+"\tPC"+(y+1)+"\n";
		for (int i = 0; i < u.length; i++) {
			ArrayList<Entry> list=new ArrayList<>();
			list.add(new Entry(0,0));
			list.add(new Entry((float)(u[i][x]*transf),(float)(u[i][y]*transf)));
			body+=(float)(u[i][x]*transf)+"\t"+(float)(u[i][y]*transf)+"\n";
			LineDataSet dataset=new LineDataSet(list, domain[i]);
			dataset.setColor(Color.DKGRAY);
			dataset.setLineWidth(2.5f);
			// Only the tip of each vector is circled, in its channel colour; the origin circle is
			// transparent.
			dataset.setCircleColors(new int[]{Color.TRANSPARENT,setColorDomain(i)});
			dataset.setCircleRadius(5f);
			dataset.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			dataset.setDrawValues(false);
			data.addDataSet(dataset);
		}
		return data;
	}
	/**
	 * Maps a domain letter to the colour that paint also uses in the biplot legend; unknown
	 * letters fall back to black, the same as "I".
	 */
	private int setColorDomain(int i){
		int c;
		if(domain[i].equals("R")){
			c=Color.RED;
		}else if(domain[i].equals("G")){
			c=Color.GREEN;
		}else if(domain[i].equals("B")){
			c=Color.BLUE;
		}else if(domain[i].equals("H")){
			c=Color.CYAN;
		}else if(domain[i].equals("S")){
			c=Color.MAGENTA;
		}else if(domain[i].equals("V")){
			c=Color.GRAY;
		}else if(domain[i].equals("L")){
			c=Color.LTGRAY;
		}else if(domain[i].equals("I")){
			c=Color.BLACK;
		}else{
			c=Color.BLACK;
		}
		return c;
	}
	/**
	 * Index -1 gives black; otherwise it parses the sample's colour string and, when invcor is
	 * set, flips each RGB channel and keeps alpha. For #336699 each channel is XORed with 0xff,
	 * giving #CC9966.
	 */
	private int getColorType(int i){
		if(i==-1){
			return Color.BLACK;
		}else {
			if(invcor){//this block convert to negative color
				int color = Color.parseColor(corInfo[i]);
				int red = (color & 0x00ff0000) ^ 0x00ff0000;
				int green = (color & 0x0000ff00) ^ 0x0000ff00;
				int blue = (color & 0x000000ff) ^ 0x000000ff;
				int newColor = (color & 0xff000000) | red | green | blue;
				return newColor;
			}else{
				return Color.parseColor(corInfo[i]);
			}
		}
	}
	/**
	 * Makes one bar per domain row for component c, and names the set with all domain names joined
	 * by commas, with the trailing ", " cut off.
	 */
	public BarData geraGraficoLoadings (int c,double a){
		title="Loadings PC"+(c+1)+" ("+String.format("%.2f", a)+"%"+")";
		ArrayList<IBarDataSet> entries=new ArrayList<>();
		ArrayList<BarEntry> list=new ArrayList<>();
		body="Domain\tPC"+(c+1)+"\n";
		String names="";
		for (int i = 0; i < u.length; i++) {
			list.add(new BarEntry(i,(float) u[i][c]));
			body+=domain[i]+"\t"+u[i][c]+"\n";
			names+=domain[i]+", ";
		}
		BarDataSet d=new BarDataSet(list, names.substring(0,names.length()-2));
		d.setColors(new int[]{Color.DKGRAY});
		// Integer division: the default label of 36 gives a value text size of 9.
		d.setValueTextSize(label/4);
		entries.add(d);
		return new BarData(entries);
	}
	private void MessageBox(String s){
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Writes scores to the error log, row by row, for debugging.
	 */
	private void printScore(){
		for (int i = 0; i < vt.length; i++) {
			Log.e("PC",""+(i+1));
			for (int j = 0; j < vt.length; j++) {
				Log.e("SCORE",""+vt[i][j]);
			}
		}
	}
}
