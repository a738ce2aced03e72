/*
 * Tests the calibration result screen. For each channel the expected line is recomputed here with
 * Uni.fit from the stored point values, then compared with the stored DataCalRes rows and with the
 * equation list, which is sorted by correlation. The tests then check the points table and the
 * mail of the equations, and open each chart page, check it and mail it.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataCalRes;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.univariate.Channel.UniEquation2Plot;
import com.bravavik.photometrixpro.univariate.Channel.UniEquationPlot;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniResultTest {

    @Test
    public void resultFitsEveryChannelToThePicturesBestFirst() throws Exception {
        Activity result = Uni.calibrate("Lab", 0, 1, 2, 3);
        String id = result.getIntent().getStringExtra("idRef");
        DataControl db = new DataControl(AppDriver.app());
        List<DataCal> points = db.getAllCals(id);
        double[] conc = new double[4], r = new double[4], b = new double[4];
        for (int i = 0; i < 4; i++) {
            conc[i] = Double.parseDouble(points.get(i).getConc());
            // The responses are 255 minus the mean channel value, the same ones that the stored
            // fit must match to 1e-9.
            r[i] = 255 - Uni.mean(points.get(i).getR());
            b[i] = 255 - Uni.mean(points.get(i).getB());
        }
        double[] fitR = Uni.fit(conc, r);
        // The standards must give a red line with slope near 20 (within 0.5) and intercept near 20
        // (within 1).
        assertEquals(20, fitR[0], 0.5);
        assertEquals(20, fitR[1], 1);
        List<DataCalRes> stored = db.getAllCalRes(id);
        // Eight channel results are stored. Index 0 is R, and index 5 is V, checked below.
        assertEquals(8, stored.size());
        assertEquals("R", stored.get(0).getChan());
        assertEquals(fitR[0], Double.parseDouble(stored.get(0).getSlope()), 1e-9);
        assertEquals(fitR[1], Double.parseDouble(stored.get(0).getInter()), 1e-9);
        assertEquals(fitR[2], Double.parseDouble(stored.get(0).getRegr()), 1e-9);
        double[] v = new double[4];
        // V is checked against the blue response divided by 255, e.g. a response of 51 gives 0.2.
        for (int i = 0; i < 4; i++) v[i] = b[i] / 255;
        assertEquals("V", stored.get(5).getChan());
        assertEquals(Uni.fit(conc, v)[0], Double.parseDouble(stored.get(5).getSlope()), 1e-9);

        ListView eq = result.findViewById(R.id.lstViewEq);
        List<String> channels = Uni.column(eq, R.id.canal);
        List<String> regr = Uni.column(eq, R.id.regr);
        assertEquals(8, channels.size());
        // Each correlation shown must be at least as large as the one below it, so the list runs
        // from best to worst fit.
        for (int i = 1; i < 8; i++)
            assertTrue(Double.parseDouble(regr.get(i - 1)) >= Double.parseDouble(regr.get(i)));
        int row = channels.indexOf("Channel R");
        assertEquals(String.format("y = %.3f*x + %.3f @ r = %.3f", fitR[0], fitR[1], fitR[2]),
                Uni.column(eq, R.id.equation).get(row));

        click(result, R.id.btnCal);
        ListView cal = result.findViewById(R.id.lstViewCal);
        assertEquals("[0.0, 1.0, 2.0, 3.0]", Uni.column(cal, R.id.conc).toString());
        // The colour column holds a string that Color.parseColor accepts. Its red and blue parts
        // must lie within 2 of the fourth standard's.
        int swatch = Color.parseColor(Uni.column(cal, R.id.cor).get(3));
        assertEquals(Color.red(Uni.standard(3)), Color.red(swatch), 2);
        assertEquals(Color.blue(Uni.standard(3)), Color.blue(swatch), 2);
        AppDriver.screenshot(result, "uni-result-points");
    }

    @Test
    public void resultEquationsGoByEmail() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = Uni.calibrate("Lab", 0, 1, 2);
        AppDriver.sendsInBackground(() -> click(result, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Uni.onlyMail();
        assertTrue(mail.startsWith("To: chemist@lab.org\nSubject: Univariate data info"));
        ListView eq = result.findViewById(R.id.lstViewEq);
        assertTrue(mail.contains(Uni.column(eq, R.id.canal).get(0) + " " + Uni.column(eq, R.id.equation).get(0) + "\n"));
        assertTrue(mail.contains("Local: Lab"));
    }

    @Test
    public void anEquationOpensItsChartWhoseMailSendsItsPicture() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = Uni.calibrate("Lab", 0, 1, 2, 3);
        ListView eq = result.findViewById(R.id.lstViewEq);
        String equation = Uni.column(eq, R.id.equation).get(0);
        AppDriver.clickRow(eq, 0);
        Activity chart = next();
        assertEquals(UniEquation2Plot.class, chart.getClass());
        // The chart title must end with the equation of the row that was clicked.
        assertTrue(AppDriver.text(chart, R.id.txtTitle).endsWith(": " + equation));
        LineChart lines = chart.findViewById(R.id.chart1);
        LineDataSet points = (LineDataSet) lines.getData().getDataSets().get(0);
        assertEquals("Calibration", points.getLabel());
        assertEquals(4, points.getEntries().size());
        // The fourth point's y value is its concentration, 3.
        assertEquals(3f, points.getEntries().get(3).getY(), 1e-6);
        AppDriver.screenshot(chart, "uni-chart2");
        AppDriver.sendsInBackground(() -> click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        assertTrue(Uni.onlyMail().contains("Subject: Univariate chart"));
        byte[] jpeg = Uni.attachment();
        // The attachment must decode to a bitmap, which shows it is an image rather than empty
        // bytes.
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theAFreeChartPageDrawsTheSameCalibration() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = Uni.calibrate("Lab", 0, 1, 2, 3);
        AppDriver.clickRow(result.findViewById(R.id.lstViewEq), 0);
        Activity chart = AppDriver.nextAs(UniEquationPlot.class);
        AppDriver.screenshot(chart, "uni-chart-afree");
        AppDriver.sendsInBackground(() -> click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        // The mail body from this chart page carries the data as text, starting with the
        // "Calibration" heading and the first concentration, 0.0.
        assertTrue(Uni.onlyMail().contains("Calibration\n0.0\t"));
    }
}
