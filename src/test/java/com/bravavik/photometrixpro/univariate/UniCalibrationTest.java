/*
 * Tests the new-calibration flow. The setup page checks the number of standards and mirrors the
 * region size, and startCapture opens UniCalibCapture with the form values carried as intent
 * extras. On the capture screen each shot needs a concentration, the mean R, G and B values are
 * shown, a tap undoes the last shot, and the screen saves to the database or mails its table.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.univariate.Channel.UniCalibCapture;
import com.bravavik.photometrixpro.univariate.Channel.UniCalibFinalPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniCalibrationTest {

    @Test
    public void newCalibrationNeedsTwoPointsAndPassesTheFormOn() {
        Activity page = Uni.calibPage();
        // One standard is below the minimum of two, so pressing capture only shows a toast.
        Uni.type(page, R.id.txtPts, "1");
        click(page, R.id.btnCapture);
        assertEquals("Please, at least two samples are required!", AppDriver.toast());
        // Typing the second region-size field fills the first with the same value.
        Uni.type(page, R.id.txtRoi2, "32");
        assertEquals("32", AppDriver.text(page, R.id.txtRoi1));
        Activity cap = Uni.startCapture(page, "River", 4);
        assertEquals(UniCalibCapture.class, cap.getClass());
        assertEquals("1/4", AppDriver.text(cap, R.id.txtCount));
        assertEquals("River", cap.getIntent().getStringExtra("local"));
        assertEquals("32", cap.getIntent().getStringExtra("size"));
        // The date extra must match a two-digit, two-digit, four-digit pattern separated by
        // slashes.
        assertTrue(cap.getIntent().getStringExtra("date").matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void captureNeedsAConcentrationShowsTheMeansUndoesAndSaves() throws Exception {
        Activity cap = Uni.startCapture(Uni.calibPage(), "Lab", 2);
        // A shot without a concentration is refused with a toast, and the counter does not move.
        Uni.shoot(cap, Uni.standard(0));
        assertEquals("Please inform sample concentration!", AppDriver.toast());
        Uni.type(cap, R.id.txtConc, "1");
        // The colour 0xFF0A141E has channel bytes 0x0A = 10, 0x14 = 20 and 0x1E = 30, which the
        // three labels must show.
        Uni.shoot(cap, 0xFF0A141E);
        assertEquals("R :10", AppDriver.text(cap, R.id.txtR));
        assertEquals("G :20", AppDriver.text(cap, R.id.txtG));
        assertEquals("B :30", AppDriver.text(cap, R.id.txtB));
        assertEquals("2/2", AppDriver.text(cap, R.id.txtCount));
        // Tapping the image undoes the last shot, so the counter drops from 2/2 back to 1/2.
        click(cap, R.id.imageView1);
        assertEquals("1/2", AppDriver.text(cap, R.id.txtCount));
        // The next two shots at 0 and 2 replace the undone one, so only 0.0 and 2.0 are stored.
        for (double c : new double[]{0, 2}) {
            Uni.type(cap, R.id.txtConc, String.valueOf(c));
            Uni.shoot(cap, Uni.standard(c));
        }
        // Once every standard is taken, the capture button is disabled.
        assertFalse(cap.findViewById(R.id.btnCapture).isEnabled());
        AppDriver.screenshot(cap, "uni-calib-capture");
        click(cap, R.id.btnSave);
        Activity result = next();
        assertEquals(UniCalibFinalPage.class, result.getClass());
        String id = result.getIntent().getStringExtra("idRef");
        DataControl db = new DataControl(AppDriver.app());
        List<DataCal> points = db.getAllCals(id);
        assertEquals(2, points.size());
        assertEquals("0.0", points.get(0).getConc());
        assertEquals("2.0", points.get(1).getConc());
        assertEquals("Lab", db.getScope(id).getLocal());
    }

    @Test
    public void sendMailsTheCapturedTable() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity cap = Uni.captureStandards(Uni.calibPage(), "Lab", 0, 1);
        AppDriver.sendsInBackground(() -> click(cap, R.id.btnSend));
        // On this screen the send result goes to the debug text view rather than a toast.
        assertEquals("Email sent to chemist@lab.org", AppDriver.text(cap, R.id.txtDebug));
        String mail = Uni.onlyMail();
        assertTrue(mail.contains("Subject: Univariate calibration samples"));
        assertTrue(mail.contains("\ncal_1 - 0.0\tcal_2 - 1.0\t\n"));
    }

    @Test
    public void aBusyCameraIsReportedAndTheScreenCanStillBeTappedAndLeft() {
        // The shared helper does all the checks for a camera that cannot be opened.
        Uni.busyCapture(Uni.calibPage());
    }
}
