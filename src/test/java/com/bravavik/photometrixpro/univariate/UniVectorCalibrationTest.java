/*
 * Drives the vector calibration screens of the univariate module under Robolectric: the hub and
 * its help page, the capture screen with its blank-first alert, the result page with its fitted
 * line, the two chart pages, and mailing. Several tests build a whole calibration with
 * Uni.vectorCalibrate, read its points and stored result back through DataControl, and recompute
 * the fit with the Uni helpers to compare. Mail checks first set the address with Uni.mailTo and
 * press the mail button through AppDriver.sendsInBackground, then read the toast or status text
 * and the captured message.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataCalRes;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorCalibFinalPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorEquation2Plot;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorEquationPlot;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorHelpPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniVectorCalibrationTest {

    @Test
    public void vectorHubOpensHelpAndGoesBackToTheUnivariateMenu() throws Exception {
        Activity hub = Uni.vector();
        assertEquals(UniVectorPage.class, hub.getClass());
        click(hub, R.id.btnHelp);
        Activity help = next();
        assertEquals(UniVectorHelpPage.class, help.getClass());
        assertTrue(Uni.allText(help).contains("The first picture MUST be the blank"));
        AppDriver.screenshot(help, "uni-vector-help");
        // Back from the hub is expected to return to the univariate first page; next() reads the
        // activity that was started.
        hub.onBackPressed();
        assertEquals(UniFirstPage.class, next().getClass());
    }

    @Test
    public void captureWarnsThatTheFirstSampleIsTheBlankUntilTheAlertIsDisabled() {
        click(Uni.vector(), R.id.btnCalib);
        Activity page = next();
        Activity cap = Uni.startCapture(page, "Lab", 3);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The alert text ends with a newline, so the comparison has to include it.
        assertEquals("The first sample MUST be the blank one!\n", shadowOf(alert).getMessage().toString());
        // The concentration field shows "0" for the first sample, since the first sample is the
        // blank.
        assertEquals("0", AppDriver.text(cap, R.id.txtConc));
        AppDriver.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // getBoolean defaults to true here, so the check passes only if the negative button really
        // wrote "alert" = false into the "UserInfo" preferences.
        assertFalse(AppDriver.app().getSharedPreferences("UserInfo", 0).getBoolean("alert", true));
        // Resetting forgets the first dialog, so the null check below can only pass if the second
        // capture showed no alert.
        ShadowAlertDialog.reset();
        Uni.startCapture(page, "Lab", 3);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultFitsTheDistanceFromTheBlankAgainstConcentration() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = Uni.vectorCalibrate("Lab", 0, 1, 2, 3);
        assertEquals(UniVectorCalibFinalPage.class, result.getClass());
        String id = result.getIntent().getStringExtra("idRef");
        DataControl db = new DataControl(AppDriver.app());
        List<DataCal> points = db.getAllCals(id);
        double[] blank = Uni.rgb(points.get(0).getR(), points.get(0).getG(), points.get(0).getB());
        // signal[0] keeps its default 0.0 because the loop starts at 1; that matches the blank's
        // zero distance from itself.
        double[] conc = {0, 1, 2, 3}, signal = new double[4];
        for (int i = 1; i < 4; i++)
            signal[i] = Uni.distance(Uni.rgb(points.get(i).getR(), points.get(i).getG(), points.get(i).getB()), blank);
        double[] fit = Uni.fit(conc, signal);
        // The check expects a slope of about sqrt(400 + 100 + 25) = sqrt(525) ≈ 22.91, within 0.5,
        // so each unit of concentration should move the captured colour that far from the blank.
        assertEquals(Math.sqrt(20 * 20 + 10 * 10 + 5 * 5), fit[0], 0.5);
        DataCalRes stored = db.getCalRes(id);
        assertEquals("RGB", stored.getChan());
        // The stored slope is a string, and it must parse to the slope recomputed here within
        // 1e-9.
        assertEquals(fit[0], Double.parseDouble(stored.getSlope()), 1e-9);
        assertEquals(blank[0], Double.parseDouble(stored.getBlankR()), 1e-9);
        ListView eq = result.findViewById(R.id.lstViewEq);
        // A negative intercept would print as "+ -", so it is turned into "- ". For example, slope
        // 22.913, intercept -0.125 and r 0.999 give "y = 22.913*x - 0.125 @ r = 0.999".
        String equation = String.format("y = %.3f*x + %.3f @ r = %.3f", fit[0], fit[1], fit[2]).replace("+ -", "- ");
        // The brackets come from the list's toString, so the equation list must hold exactly this
        // one row.
        assertEquals("[" + equation + "]", Uni.column(eq, R.id.equation).toString());
        AppDriver.screenshot(result, "uni-vector-result");

        AppDriver.sendsInBackground(() -> click(result, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        // The mail must carry the same equation text as the list, after the "Channel RGB " label.
        assertTrue(Uni.onlyMail().contains("Channel RGB " + equation + "\n"));
    }

    @Test
    public void theLineOpensItsChartWhoseMailSendsItsPicture() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = Uni.vectorCalibrate("Lab", 0, 1, 2, 3);
        AppDriver.clickRow(result.findViewById(R.id.lstViewEq), 0);
        Activity chart = next();
        assertEquals(UniVectorEquation2Plot.class, chart.getClass());
        assertTrue(Uni.allText(chart).contains("RGB"));
        AppDriver.screenshot(chart, "uni-vector-chart");
        AppDriver.sendsInBackground(() -> click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        byte[] jpeg = Uni.attachment();
        // A non-null bitmap shows that the attachment bytes decode as an image.
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theAFreeChartPageMailsItsPicture() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = Uni.vectorCalibrate("Lab", 0, 1, 2, 3);
        AppDriver.clickRow(result.findViewById(R.id.lstViewEq), 0);
        Activity chart = AppDriver.nextAs(UniVectorEquationPlot.class);
        AppDriver.screenshot(chart, "uni-vector-chart-afree");
        AppDriver.sendsInBackground(() -> click(chart, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        // The mailed table is expected to start its calibration section with the blank's
        // concentration, 0.0, followed by a tab.
        assertTrue(Uni.onlyMail().contains("Calibration\n0.0\t"));
    }

    @Test
    public void capturedStandardsGoByEmail() throws Exception {
        Uni.mailTo("chemist@lab.org");
        click(Uni.vector(), R.id.btnCalib);
        Activity cap = Uni.captureStandards(next(), "Lab", 0, 1);
        AppDriver.sendsInBackground(() -> click(cap, R.id.btnSend));
        // The capture screen reports the mail in its txtDebug view, not in a toast.
        assertEquals("Email sent to chemist@lab.org", AppDriver.text(cap, R.id.txtDebug));
        // Standards are named cal_1, cal_2 and so on, each followed by its concentration and a
        // tab, with a newline after the last one.
        assertTrue(Uni.onlyMail().contains("cal_1 - 0.0\tcal_2 - 1.0\t\n"));
    }

    @Test
    public void aBusyCameraIsReportedAndTheScreenCanStillBeTappedAndLeft() {
        click(Uni.vector(), R.id.btnCalib);
        // The camera-busy checks themselves are in Uni.busyCapture; this test only reaches the
        // capture set-up page through the vector hub first.
        Uni.busyCapture(next());
    }
}
