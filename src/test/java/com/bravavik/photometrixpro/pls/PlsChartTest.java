/*
 * Robolectric tests of the two chart screens for the grey PLS model. Both open from the model's
 * plot button, show the same fitted line as their title, and mail it. The newer chart also exposes
 * its line data, and its mail carries a JPEG picture.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The chart of a PLS model: measured against predicted with the fitted line, and its mail. */
@RunWith(RobolectricTestRunner.class)
public class PlsChartTest {

    /**
     * Plotting the predicted values against the measured ones gives a slope equal to R² (0.98) and
     * an intercept of mean conc × (1 − R²) = 3 × 0.02 = 0.06.
     */
    static final String LINE = "Fitted Regression Line: y = 0.980*x + 0.060 @ R\u00B2 = 0.9800";

    @Test
    public void theChartShowsTheCalibrationAgainstItsPredictionsAndIsMailed() throws Exception {
        MultiPlsCalibFinalPage model = Pls.greyModel(Pls.hubMailingTo("chemist@lab.org"));
        AppDriver.click(model, R.id.btnPlot);
        MultiPls2Plot chart = AppDriver.next();
        assertEquals(LINE, AppDriver.text(chart, R.id.txtTitle));
        ILineDataSet cal = chart.chart.getData().getDataSets().get(0);
        assertEquals("Calibration", cal.getLabel());
        List<? extends Entry> points = cal.getEntries();
        // The third point is measured 4 and predicted 3.7.
        assertEquals(4f, points.get(2).getX(), 1e-6);
        assertEquals(3.7f, points.get(2).getY(), 1e-5);
        AppDriver.screenshot(chart, "pls-chart");

        AppDriver.sendsInBackground(() -> AppDriver.click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pls.onlyMail();
        assertTrue(mail.contains("Subject: Multivariate chart\n"));
        assertTrue(mail.contains(LINE + "\n"));
        // The picture is stored next to the mail's text file under the same name ending in .bin.
        // Its first bytes, 0xFF 0xD8, are the JPEG start-of-image marker.
        File jpeg = new File(AppDriver.mails()[0].getPath().replace(".txt", ".bin"));
        byte[] picture = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
    }

    @Test
    public void theOlderChartStartedAsTheModelStartsItShowsTheSameFit() throws Exception {
        MultiPlsCalibFinalPage model = Pls.greyModel(Pls.hubMailingTo("chemist@lab.org"));
        AppDriver.click(model, R.id.btnPlot);
        // The same intent is opened as the older MultiPlsPlot screen instead.
        MultiPlsPlot chart = AppDriver.nextAs(MultiPlsPlot.class);
        assertEquals(LINE, chart.title);
        AppDriver.screenshot(chart, "pls-chart-older");

        AppDriver.sendsInBackground(() -> AppDriver.click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        // After the title, the mail lists the calibration data. Its first row is measured 1.0,
        // predicted 0.9.
        assertTrue(Pls.onlyMail().contains(LINE + "\n\nCalibration\n1.0\t0.9"));
    }
}
