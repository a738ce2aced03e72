/*
 * Plots a multivariate PLS result as a chart of reference values against predictions, and can
 * email a screenshot of that chart. onCreate takes the stored regression coefficients from the
 * intent's parcelable, the calibration and sample arrays from the application object, and the text
 * sizes from preferences. getData then builds the point series and a fitted line, and fills both
 * the on-screen title and the tab-separated body text. With flag 2 the chart shows samples: either
 * against their known concentrations with a least-squares line computed here, or, when those are
 * absent, placed on the stored curve next to the calibration points. The mail button turns the
 * visible window into Base64 JPEG text and hands it, with body, to an HTTP task.
 */
package com.bravavik.photometrixpro.pls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.SharedPlotData;
import com.bravavik.photometrixpro.tools.HttpAsyncTask;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.tools.Tool;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MultiPls2Plot extends Activity {

	LineChart chart;
	/**
	 * Read from rows 0, 1 and 2 of column 0 of the stored curve; regression is squared before
	 * display as R².
	 */
	double slope, intercept, regression;
	/**
	 * Every array is read only at column 0 of each row: result and conc are calibration
	 * predictions and concentrations, resultY and concY the sample ones.
	 */
	double[][] plotEq, result, conc, concY, resultY;
	String[] nome;
	SharedPlotData plotData;
	TextView txtTitle;
	/**
	 * body collects the title and every plotted pair as text; getData fills it and captureScreen
	 * sends it.
	 */
	String title, body, subtitle = "";
	/**
	 * flag 2 switches getData to the sample plot; any other value plots calibration only.
	 */
	int tit = 0, axis = 0, tick = 0, label = 0, flag = 1;
	float size;
	boolean known = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN);

		setContentView(R.layout.activity_multi_pls2_plot);

		chart = (LineChart) findViewById(R.id.chart1);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		Bundle b = getIntent().getExtras();
		// The parcelable supplies the curve coefficients that both the fitted line and the title
		// depend on.
		plotData = b.getParcelable("data");

		flag = getIntent().getIntExtra("flag", 1);
		known = getIntent().getBooleanExtra("known", false);
		plotEq = plotData.getCurva();

		slope = plotEq[0][0]; // slope
		intercept = plotEq[1][0]; // intercept
		regression = plotEq[2][0]; // regression

		// The application object holds the PLS arrays that are shared across screens, so they are
		// read from there rather than from the intent.
		PhotoMetrix aw = (PhotoMetrix) getApplicationContext();

		result = aw.getPls();
		conc = aw.getConc();

		// The sample arrays are loaded only for flag 2, which is the only case in which getData
		// reads them.
		if (flag == 2) {
			resultY = aw.getPlsY();
			concY = aw.getConcY();
			nome = aw.getNome();
		}


		// Must run before getData, because the circle radius and value text size are derived from
		// size and label.
		setup();

		ImageButton btnMail = (ImageButton) findViewById(R.id.btnMail);
		btnMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tool.isNetworkOnline(getApplicationContext())) {
					// Uses the same "UserInfo" preferences that setup reads; an empty or invalid
					// address leads to a prompt instead of a send.
					SharedPreferences prefs = getSharedPreferences("UserInfo",
							MODE_PRIVATE);
					String email = prefs.getString("email", "");
					if (Tool.isEmailValid(email))
						captureScreen(email);
					else
						MessageBox("Please go to Settings and inform email account!");
				} else
					MessageBox("Please check your network connection!");
			}
		});

		ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle value labels on the point series only
				for (ILineDataSet set : chart.getData().getDataSets()) {
					// These names must match the labels given in getData, so the fitted line never
					// shows values when toggled.
					if (set.getLabel().equals("Calibration") || set.getLabel().equals("Samples")) {
						LineDataSet data = (LineDataSet) set;
						data.setDrawValues(!data.isDrawValuesEnabled());
					}
				}
				chart.invalidate();
			}
		});

		chart.setBackgroundColor(Color.WHITE);
		chart.setDrawGridBackground(false);

		chart.setData(getData());

		// Turns off tap highlighting for the whole data object, which only exists after setData.
		chart.getData().setHighlightEnabled(false);

		if (known && flag != 1) {
			// Pads the x range by 5% on each side, e.g. 2.0 to 10.0 becomes 1.9 to 10.5. Known
			// samples are plotted at their concentrations, so the range spans them as well.
			chart.getXAxis().setAxisMinimum(Math.min(getMin(conc), getMin(concY))* 0.95f);
			chart.getXAxis().setAxisMaximum(Math.max(getMax(conc), getMax(concY))* 1.05f);
		} else {
			chart.getXAxis().setAxisMinimum(getMin(conc) * 0.95f);
			chart.getXAxis().setAxisMaximum(getMax(conc) * 1.05f);
		}

		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getDescription().setText("Measure x Prediction");

		chart.setExtraRightOffset(15);

        chart.invalidate();

	}

	private float getMin(double[][] conc) {
		// Every row of column 0 is compared, so the values need not be ordered.
		return (float) Tool.getMin(conc, 0);
	}

	private float getMax(double[][] conc) {
		return (float) Tool.getMax(conc, 0);
	}

	private void setup() {
		SharedPreferences prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Defaults apply when the keys were never saved, e.g. size 34 gives a circle radius of 34
		// / 6f, about 5.67.
		tit = prefs.getInt("tit", 42);
		axis = prefs.getInt("axis", 40);
		tick = prefs.getInt("tick", 38);
		label = prefs.getInt("label", 36);
		size = prefs.getInt("size", 34);
	}

	private LineData getData() {

		ArrayList<ILineDataSet> dataSets = new ArrayList<>();

		// Three layouts: samples without known concentrations, samples with them, or calibration
		// alone.
		if (flag == 2) {

			if (concY == null) {

				ArrayList<Entry> yVals3 = new ArrayList<>();

				double fit[] = new double[resultY.length];
				String yPred = "\nSamples\n";

				for (int i = 0; i < resultY.length; i++) {

					// With no known concentrations, each sample's x is the stored curve inverted at
					// its own prediction, so every sample lies on the fitted line.
					fit[i] = (resultY[i][0] - intercept) / slope;
					yVals3.add(new Entry((float) fit[i], (float) resultY[i][0]));
					yPred = yPred + fit[i] + "\t" + resultY[i][0] + "\n";
				}
				sortAsc(yVals3);
				Collections.sort(yVals3, new EntryXComparator());

				LineDataSet samples = new LineDataSet(yVals3, "Samples");
				samples.setColor(Color.BLUE);
				samples.setDrawCircles(true);
				// A near-zero line width leaves only the circles visible, so the series reads as
				// scattered points.
				samples.setLineWidth(0.0001f);
				samples.setCircleColor(Color.BLUE);
				samples.setCircleRadius(size / 6f);
				samples.setDrawCircleHole(false);
				samples.setDrawValues(false);
				// label / 3 is integer arithmetic, so the default 36 gives a value text size of
				// 12.
				samples.setValueTextSize(label / 3);

				dataSets.add(samples);

				ArrayList<Entry> yVals1 = new ArrayList<>();

				yPred = yPred + "\nCalibration\n";
				for (int i = 0; i < result.length; i++) {

					yVals1.add(new Entry((float) conc[i][0], (float) result[i][0]));
					yPred += conc[i][0] + "\t" + result[i][0] + "\n";
				}
				sortAsc(yVals1);
				Collections.sort(yVals1, new EntryXComparator());

				LineDataSet calibration = new LineDataSet(yVals1, "Calibration");
				calibration.setColor(Color.RED);
				calibration.setLineWidth(0.0001f);
				calibration.setDrawCircles(true);
				calibration.setCircleColor(Color.RED);
				calibration.setCircleRadius(size / 6f);
				calibration.setDrawCircleHole(false);
				calibration.setDrawValues(true);
				calibration.setValueTextSize(label / 3);

				dataSets.add(calibration);

				// An intercept of zero or below takes the minus sign, and its absolute value is
				// printed, e.g. -2.5 shows as "- 2.500".
				String symbol = intercept > 0 ? " + " : " - ";

				String m = String.format("%.3f", slope);
				String b = String.format("%.3f", Math.abs(intercept));
				// Example: regression 0.99 is shown as R² = 0.9801.
				String r = String.format("%.4f", regression * regression);

				title = "Fitted Regression Line: y = " + m + "*x" + symbol + b
						+ " @ R\u00B2 = " + r;

				txtTitle.setText(title);
				body = title + "\n" + yPred;

				// The fitted points follow conc's order in body here; the chart entries are still
				// sorted by x below.
				double aux[] = getArray(conc);

				fit = new double[aux.length];
				for (int i = 0; i < fit.length; i++) {
					fit[i] = (slope * aux[i]) + intercept;
				}

				ArrayList<Entry> yVals2 = new ArrayList<>();

				body = body + "\nFitted Regression Line\n";
				for (int i = 0; i < fit.length; i++) {

					yVals2.add(new Entry((float) aux[i], (float) fit[i]));
					body = body + aux[i] + "\t" + fit[i] + "\n";
				}
				sortAsc(yVals2);
				Collections.sort(yVals2, new EntryXComparator());

				LineDataSet fitted = new LineDataSet(yVals2, "Fitted Regression Line");
				fitted.setColor(Color.GREEN);
				fitted.setLineWidth(3f);
				fitted.setDrawCircles(false);
				fitted.setDrawValues(false);

				dataSets.add(fitted);
			} else {
				ArrayList<Entry> yVals3 = new ArrayList<>();

				double fit[] = new double[resultY.length];
				String yPred = "\nSamples\n";

				for (int i = 0; i < resultY.length; i++) {

					// Samples are plotted at their known concentration against their prediction,
					// and the regression below uses the same predictions as y.
					fit[i] = resultY[i][0];
					yVals3.add(new Entry((float) concY[i][0], (float) resultY[i][0]));
					yPred = yPred + concY[i][0] + "\t" + resultY[i][0] + "\n";
				}
				sortAsc(yVals3);
				Collections.sort(yVals3, new EntryXComparator());

				LineDataSet samples = new LineDataSet(yVals3, "Samples");
				samples.setColor(Color.BLUE);
				samples.setDrawCircles(true);
				samples.setLineWidth(0.0001f);
				samples.setCircleColor(Color.BLUE);
				samples.setCircleRadius(size / 6f);
				samples.setDrawCircleHole(false);
				samples.setDrawValues(false);
				samples.setValueTextSize(label / 3);

				dataSets.add(samples);

				// n is taken from resultY's length, so concY must have at least as many rows.
				int n = fit.length;

				// least-squares fit of predicted values against known concentrations
				double sumX = 0;
				double sumY = 0;
				double sumXY = 0;
				double sumXX = 0;
				double sumYY = 0;
				for (int i = 0; i < n; i++) {
					sumX += concY[i][0];
					sumY += fit[i];
					sumXY += concY[i][0] * fit[i];
					sumXX += concY[i][0] * concY[i][0];
					sumYY += fit[i] * fit[i];
				}
				// a is the slope and b the intercept of predictions on concentrations, e.g. x = 1,
				// 2, 3 with y = 2, 4, 6 gives sums 6, 12, 28, 14 and 56, so a = 12 / 6 = 2 and b =
				// 0.
				double a = (n * sumXY - sumX * sumY) / (n * sumXX - sumX * sumX);
				double b = (sumXX * sumY - sumX * sumXY) / (n * sumXX - sumX * sumX);
				// Pearson r from the same sums; the example above gives 12 / sqrt(6 * 24) = 1, so
				// R² = 1. The abs calls keep the square root's argument from going below zero.
				double RR = (n * sumXY - sumX * sumY)
						/ Math.sqrt(Math.abs(n * sumXX - sumX * sumX) * Math.abs(n * sumYY - sumY * sumY));
				RR = RR * RR;

				String y = String.format("%.5f", RR);

				title = "Known Sample Concentration x Prediction @ R\u00B2 = " + y;

				txtTitle.setText(title);
				body = title + "\n" + yPred;

				double aux[] = getArray(concY);

				// Sorting this copy lists the fitted line in body in ascending concentration, and
				// leaves concY unchanged.
				Arrays.sort(aux);

				fit = new double[aux.length];
				for (int i = 0; i < fit.length; i++) {
					fit[i] = (a * aux[i]) + b;
				}

				ArrayList<Entry> yVals2 = new ArrayList<>();

				body = body + "\nFitted Regression Line\n";
				for (int i = 0; i < fit.length; i++) {

					yVals2.add(new Entry((float) aux[i], (float) fit[i]));
					body = body + aux[i] + "\t" + fit[i] + "\n";
				}
				sortAsc(yVals2);
				Collections.sort(yVals2, new EntryXComparator());

				LineDataSet fitted = new LineDataSet(yVals2, "Fitted Regression Line");
				fitted.setColor(Color.MAGENTA);
				fitted.setLineWidth(3f);
				fitted.setDrawCircles(false);
				fitted.setDrawValues(false);

				dataSets.add(fitted);

			}
		} else {

			ArrayList<Entry> yVals1 = new ArrayList<>();

			String yPred = "\nCalibration\n";
			for (int i = 0; i < result.length; i++) {

				yVals1.add(new Entry((float) conc[i][0], (float) result[i][0]));
				yPred += conc[i][0] + "\t" + result[i][0] + "\n";
			}
			sortAsc(yVals1);
			Collections.sort(yVals1, new EntryXComparator());

			LineDataSet calibration = new LineDataSet(yVals1, "Calibration");
			calibration.setColor(Color.RED);
			calibration.setLineWidth(0.0001f);
			calibration.setDrawCircles(true);
			calibration.setCircleColor(Color.RED);
			calibration.setCircleRadius(size / 6f);
			calibration.setDrawCircleHole(false);
			calibration.setDrawValues(true);
			calibration.setValueTextSize(label / 3);

			dataSets.add(calibration);

			String symbol = intercept > 0 ? " + " : " - ";

			String m = String.format("%.3f", slope);
			String b = String.format("%.3f", Math.abs(intercept));
			String r = String.format("%.4f", regression * regression);

			title = "Fitted Regression Line: y = " + m + "*x" + symbol + b
					+ " @ R\u00B2 = " + r;

			txtTitle.setText(title);
			body = title + "\n" + yPred;

			double aux[] = getArray(conc);

			// Sorting makes the fitted line's rows in body ascend by concentration; conc itself is
			// left unchanged.
			Arrays.sort(aux);

			double fit[] = new double[aux.length];
			for (int i = 0; i < fit.length; i++) {
				fit[i] = (slope * aux[i]) + intercept;
			}

			ArrayList<Entry> yVals2 = new ArrayList<>();

			body = body + "\nFitted Regression Line\n";
			for (int i = 0; i < fit.length; i++) {

				yVals2.add(new Entry((float) aux[i], (float) fit[i]));
				body = body + aux[i] + "\t" + fit[i] + "\n";
			}
			sortAsc(yVals2);
			Collections.sort(yVals2, new EntryXComparator());

			LineDataSet fitted = new LineDataSet(yVals2, "Fitted Regression Line");
			fitted.setColor(Color.GREEN);
			fitted.setLineWidth(3f);
			fitted.setDrawCircles(false);
			fitted.setDrawValues(false);

			dataSets.add(fitted);
		}

		// create a data object with the datasets
		return new LineData(dataSets);
	}


	private void sortAsc(ArrayList<Entry> items) {

		Collections.sort(items, new Comparator<Entry>() {
			public int compare(Entry one, Entry other) {
				// Orders entries by ascending x, which the chart needs for drawing the line from
				// left to right.
				return Float.valueOf(one.getX()).compareTo(other.getX());
			}
		});
	}

	private void captureScreen(String email) {

		LinearLayout linebar = (LinearLayout) findViewById(R.id.linebar);

		// Hides the button bar so that it does not appear in the screenshot; it is shown again
		// after the try block, even when capture fails.
		linebar.setVisibility(View.INVISIBLE);

		String imageData = "";

		try {

			View v1 = getWindow().getDecorView().getRootView();

			v1.setDrawingCacheEnabled(true);

			// createBitmap copies the cache, so the cache can be disabled on the next line while
			// the copy stays usable.
			Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());

			v1.setDrawingCacheEnabled(false);

			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Quality 100 keeps the JPEG at full quality before it is turned into Base64 text for
			// the request.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			byte[] ba = bao.toByteArray();
			imageData = Base64.encodeToString(ba, Base64.DEFAULT);

			String url = "https://mailer.example/enviaChart.php";

			// The callback shows the task's returned text as a toast; the second argument is the
			// message for a successful send.
			HttpAsyncTask myTask = new HttpAsyncTask(text -> MessageBox(text), "Email sent to " + email);

			// Parameter order is url, image, recipient, subject and body; body was filled by
			// getData when the screen was created.
			myTask.execute(url, imageData, email, "Multivariate chart", body);

		} catch (Exception e) {

			// Any failure during capture or encoding is only shown as a toast, and the bar is
			// still restored afterwards.
			MessageBox(e.getMessage());
		}

		linebar.setVisibility(View.VISIBLE);
	}

	private void MessageBox(String message) {
		Toast msg = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		msg.show();
	}

	private double[] getArray(double[][] conc) {
		// Copies column 0 into a new array, so callers can sort the result without reordering the
		// source rows.
		double[] aux = new double[conc.length];
		for (int i = 0; i < conc.length; i++) {
			aux[i] = conc[i][0];
		}
		return aux;
	}

}
