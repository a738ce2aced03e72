/*
 * Drives the PLS prediction result screen end to end under Robolectric. Each test builds a hub,
 * saves a model, captures a sample set and predicts it, then checks the chart screens, the
 * saved-analysis list or the e-mails. The shared helper prediction chains these steps for three
 * known samples. Tests that need unknown or out-of-range samples repeat the steps with their own
 * inputs. Every step takes the activity that the previous click opened, so the steps must run in
 * this order.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavPlsSamp;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.afree.chart.annotations.XYTextAnnotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** What the prediction screen does with its result: chart, save, e-mail; the saved analyses. */
@RunWith(RobolectricTestRunner.class)
public class PlsPredictionTest {

    /** The known samples of PlsSamplesTest predicted by the saved grey model. */
    static MultiPlsSampFinalPage prediction(MultiPlsPage hub) throws Exception {
        // The model is saved first so that the screen opened after saving the samples has a
        // calibration at row 0 for Pls.predict to choose.
        Pls.savedGreyModel(hub);
        // Greys 75, 125 and 175 with the KNOWN concentrations are predicted 1.6, 3.0 and 4.4, the
        // figures the tests below check.
        AppDriver.click(Pls.samples(hub, 3, PlsSamplesTest.KNOWN, 75, 125, 175), R.id.btnSave);
        return Pls.predict(AppDriver.next(), 0);
    }

    @Test
    public void theChartPlotsTheSamplesAtTheirConcentrationsAndIsMailed() throws Exception {
        MultiPlsSampFinalPage result = prediction(Pls.hubMailingTo("chemist@lab.org"));
        AppDriver.click(result, R.id.btnPlot);
        MultiPls2Plot chart = AppDriver.next();
        // The title carries R2p, the squared correlation of predictions 1.6, 3.0, 4.4 with 1.5,
        // 3.2, 4.5: 4.2² / (3.92 × 4.5267) = 0.99411.
        assertEquals("Known Sample Concentration x Prediction @ R\u00B2 = 0.99411", AppDriver.text(chart, R.id.txtTitle));
        // Data set 0 holds the sample points, with the known concentration on X and the prediction
        // on Y, so the second sample sits at (3.2, 3.0).
        ILineDataSet samples = chart.chart.getData().getDataSets().get(0);
        assertEquals("Samples", samples.getLabel());
        Entry second = samples.getEntries().get(1);
        assertEquals(3.2f, second.getX(), 1e-5);
        assertEquals(3.0f, second.getY(), 1e-5);
        AppDriver.screenshot(chart, "pls-prediction-chart");
        // The click goes through sendsInBackground, as every mail step in these tests does, before
        // the toast and the message are read.
        AppDriver.sendsInBackground(() -> AppDriver.click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        // The mailed chart data lists the Samples set point by point, concentration then
        // prediction, tab-separated; the first point is 1.5, 1.6.
        assertTrue(Pls.onlyMail().contains("Samples\n1.5\t1.6"));
    }

    @Test
    public void theOlderChartNamesTheUnknownSamplesWhereTheyArePlotted() throws Exception {
        MultiPlsPage hub = Pls.hub();
        Pls.savedGreyModel(hub);
        // Null concentrations make both samples unknown; greys 60 and 190 are predicted 3 + 0.028
        // × (−65) = 1.18 and 3 + 0.028 × 65 = 4.82.
        AppDriver.click(Pls.samples(hub, 2, null, 60, 190), R.id.btnSave);
        MultiPlsSampFinalPage result = Pls.predict(AppDriver.next(), 0);
        AppDriver.click(result, R.id.btnPlot);
        MultiPlsPlot chart = AppDriver.nextAs(MultiPlsPlot.class);
        // Info adds one text annotation per sample, two here; a second tap removes them all, as
        // the end of the test checks.
        AppDriver.click(chart, R.id.btnInfo);
        List<?> names = chart.plot.getAnnotations();
        assertEquals(2, names.size());
        XYTextAnnotation second = (XYTextAnnotation) names.get(1);
        assertEquals("sample2", second.getText());
        // a sample is plotted on the calibration line y = 0.98 x + 0.06 at its prediction
        assertEquals((4.82 - 0.06) / 0.98, second.getX(), 1e-9);
        assertEquals(4.82, second.getY(), 1e-9);
        AppDriver.screenshot(chart, "pls-prediction-chart-older");
        AppDriver.click(chart, R.id.btnInfo);
        assertEquals(0, chart.plot.getAnnotations().size());
    }

    @Test
    public void saveAndEmailKeepAndSendThePrediction() throws Exception {
        MultiPlsSampFinalPage result = prediction(Pls.hubMailingTo("chemist@lab.org"));
        // Saving asks for a name in a dialog that Pls.answer fills; the toast confirms the row was
        // written.
        AppDriver.click(result, R.id.btnSave);
        Pls.answer("june");
        assertEquals("Success on saving data!", AppDriver.toast());
        // Read straight from the database: the stored row keeps the given name as tip, both set
        // references of the result, and the sample count as the string "3".
        DataControl db = new DataControl(AppDriver.app());
        List<DataSavPlsSamp> saved = db.getAllSavPlsSamp();
        db.close();
        assertEquals("june", saved.get(0).getTip());
        assertEquals(result.idCalRef, saved.get(0).getRefCal());
        assertEquals(result.idSampRef, saved.get(0).getRefSamp());
        assertEquals("3", saved.get(0).getPtos());

        AppDriver.sendsInBackground(() -> AppDriver.click(result, R.id.btnEmail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pls.onlyMail();
        assertTrue(mail.contains("Subject: Multivariate PLS Sampling Info\n"));
        // Summary figures are written with five decimals, while the output-sample rows use two and
        // prefix each name with #.
        assertTrue(mail.contains("R2 Prediction: 0.99411\nRMSEC: 0.22361\nRMSEP: 0.14142\n"));
        assertTrue(mail.contains("#1\t98.00\t100.00\n"));
        assertTrue(mail.contains("Output Sample\nName\tConc. Value\tPrediction\n#sample1\t1.50\t1.60\n"));
    }

    @Test
    public void aSavedAnalysisOpensTheSamePredictionAndIsDeletedAfterAsking() throws Exception {
        MultiPlsPage hub = Pls.hub();
        // Saving straight from the helper's result leaves exactly one saved analysis, so row 0 of
        // the Saved list is that analysis.
        AppDriver.click(prediction(hub), R.id.btnSave);
        Pls.answer("june");
        AppDriver.click(hub, R.id.btnSaved);
        MultiPlsSavedPage saved = AppDriver.next();
        ListView rows = saved.findViewById(R.id.lstView);
        assertEquals("june", Pls.cell(rows, 0, R.id.tip));
        AppDriver.screenshot(saved, "pls-saved");
        // Opening the row rebuilds the prediction, which shows the same RMSEP and R2p as when it
        // was saved.
        AppDriver.clickRow(rows, 0);
        MultiPlsSampFinalPage result = Pls.predicted(AppDriver.next());
        assertEquals("0.14142", result.btnRMSEP.getText().toString());
        assertEquals("0.99411", AppDriver.text(result, R.id.txtR2p));

        // Delete asks first and quotes the saved name; only the positive button removes the row,
        // which leaves the adapter empty.
        AppDriver.contextMenu(rows, 0, "Delete item");
        assertEquals("Are you sure to delete saved analysis 'june' ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void unknownSamplesLieOnTheCalibrationLineAtTheirPredictions() throws Exception {
        MultiPlsPage hub = Pls.hub();
        Pls.savedGreyModel(hub);
        AppDriver.click(Pls.samples(hub, 2, null, 60, 190), R.id.btnSave);
        // This is the same unknown set as the older-chart test, now shown on MultiPls2Plot, which
        // places the samples the same way.
        AppDriver.click(Pls.predict(AppDriver.next(), 0), R.id.btnPlot);
        MultiPls2Plot chart = AppDriver.next();
        ILineDataSet samples = chart.chart.getData().getDataSets().get(0);
        assertEquals("Samples", samples.getLabel());
        Entry second = samples.getEntries().get(1);
        // Chart entries are floats, so the tolerance is 1e-5 rather than the 1e-9 used for the
        // older chart's doubles.
        assertEquals((4.82 - 0.06) / 0.98, second.getX(), 1e-5);
        assertEquals(4.82, second.getY(), 1e-5);
        AppDriver.screenshot(chart, "pls-prediction-chart-unknown");
    }

    @Test
    public void knownSamplesOutsideTheCalibrationAreShownWithTheLineThroughThem() throws Exception {
        MultiPlsPage hub = Pls.hub();
        Pls.savedGreyModel(hub);
        // Concentrations 0.5 and 6.5 lie beyond the predictions 1.6 to 4.4, yet the axis must
        // still reach both.
        AppDriver.click(Pls.samples(hub, 3, new String[]{"0.5", "3.2", "6.5"}, 75, 125, 175), R.id.btnSave);
        AppDriver.click(Pls.predict(AppDriver.next(), 0), R.id.btnPlot);
        MultiPls2Plot chart = AppDriver.next();
        assertTrue(chart.chart.getXAxis().getAxisMinimum() <= 0.5f);
        assertTrue(chart.chart.getXAxis().getAxisMaximum() >= 6.5f);
        // the fitted line is the least-squares line of the sample points drawn
        List<ILineDataSet> sets = chart.chart.getData().getDataSets();
        // The line is recomputed from the points the chart actually drew. For (0.5, 1.6), (3.2,
        // 3.0) and (6.5, 4.4) this gives a = 25.2 / 54.18 = 0.4651 and b = (9 − 0.4651 × 10.2) / 3
        // = 1.4186.
        double n = 0, sx = 0, sy = 0, sxy = 0, sxx = 0;
        for (Entry e : sets.get(0).getEntries()) {
            n++; sx += e.getX(); sy += e.getY(); sxy += e.getX() * e.getY(); sxx += e.getX() * e.getX();
        }
        double a = (n * sxy - sx * sy) / (n * sxx - sx * sx), b = (sy - a * sx) / n;
        assertEquals("Fitted Regression Line", sets.get(1).getLabel());
        // The 1e-4 tolerance absorbs the float rounding of the stored entries.
        for (Entry e : sets.get(1).getEntries()) assertEquals(a * e.getX() + b, e.getY(), 1e-4);
        AppDriver.screenshot(chart, "pls-prediction-chart-wide");
    }

    @Test
    public void theOlderChartNamesTheKnownSamplesWhereTheyArePlotted() throws Exception {
        MultiPlsSampFinalPage result = prediction(Pls.hub());
        AppDriver.click(result, R.id.btnPlot);
        MultiPlsPlot chart = AppDriver.nextAs(MultiPlsPlot.class);
        AppDriver.click(chart, R.id.btnInfo);
        XYTextAnnotation second = (XYTextAnnotation) chart.plot.getAnnotations().get(1);
        assertEquals("sample2", second.getText());
        // known samples are plotted at (concentration, slope * prediction + intercept)
        assertEquals(3.2, second.getX(), 1e-9);
        // For the second sample the prediction is 3.0, so it is drawn at 0.98 × 3.0 + 0.06 = 3.0.
        assertEquals(0.98 * 3.0 + 0.06, second.getY(), 1e-9);
        // the fitted line is drawn in small blue marks, not in the samples' big shapes
        Bitmap drawn = Bitmap.createBitmap(chart.graphView.getWidth(), chart.graphView.getHeight(), Bitmap.Config.ARGB_8888);
        chart.graphView.draw(new Canvas(drawn));
        int green = 0, blue = 0;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == Color.GREEN) green++;
                if (drawn.getPixel(x, y) == Color.BLUE) blue++;
            }
        assertEquals(0, green);
        assertTrue(blue > 0);
        AppDriver.screenshot(chart, "pls-prediction-chart-older-known");
    }
}
