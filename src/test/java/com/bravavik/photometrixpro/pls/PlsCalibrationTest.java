/*
 * Robolectric tests of the new PLS calibration screen and its capture screen. They cover the rules
 * for point and channel counts, capturing standards from synthetic grey colours with typed
 * concentrations, what Save stores and how the model page opens, the mailed histogram table, the
 * back button, and a busy camera. ShadowPhoneCamera is set busy in one test only and reset in a
 * finally block, so later tests see a free camera.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.tools.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import camera.ShadowPhoneCamera;

/** New PLS calibration: its checks, the capture of standards with concentrations, Save and Send. */
@RunWith(RobolectricTestRunner.class)
public class PlsCalibrationTest {

    @Test
    public void aCalibrationNeedsThreePointsAndTwoChannels() {
        // The calibration is asked for with only two points, so Capture is refused before any
        // screen opens.
        MultiPlsCalibPage page = Pls.newCalib(Pls.hub(), 2, R.id.ckbR, R.id.ckbG);
        AppDriver.click(page, R.id.btnCapture);
        assertEquals("Please, at least three samples are required!", AppDriver.toast());
        ((EditText) page.findViewById(R.id.txtPts)).setText("3");
        // Three points now pass, but H alone is a single channel and is refused. Because
        // nextIntent is null, neither click started a screen.
        Pls.channels(page, R.id.ckbH);
        AppDriver.click(page, R.id.btnCapture);
        assertEquals("Please, at least two channels are required!", AppDriver.toast());
        assertNull(AppDriver.nextIntent());
    }

    @Test
    public void capturedStandardsAreSavedWithTheirConcentrationsAndModelled() throws Exception {
        // The three standards are the concentrations 0.5, 1 and 2, captured as greys 60, 120 and
        // 180.
        MultiPlsCalibCapture cap = Pls.capture(Pls.newCalib(Pls.hub(), 3, R.id.ckbR, R.id.ckbG),
                new String[]{"0.5", "1", "2"}, Pls.grey(60), Pls.grey(120), Pls.grey(180));
        // The capture screen shows the last standard's concentration and its G value.
        assertEquals("Conc.: 2", AppDriver.text(cap, R.id.txtLastConc));
        assertEquals("G :180", AppDriver.text(cap, R.id.txtG));
        AppDriver.screenshot(cap, "pls-calib-capture");
        AppDriver.click(cap, R.id.btnSave);
        MultiPlsCalibFinalPage model = AppDriver.next();
        assertEquals("3", AppDriver.text(model, R.id.txtPts));
        assertEquals("R - G", AppDriver.text(model, R.id.txtChannel));

        DataControl db = new DataControl(AppDriver.app());
        List<DataScope> scopes = db.getAllScopes(false, true, true, false);
        List<DataCal> points = db.getAllCals(model.idRef);
        db.close();
        assertEquals(model.idRef, scopes.get(0).getId());
        assertEquals("lab", scopes.get(0).getLocal());
        assertEquals(3, points.size());
        assertEquals("1", points.get(1).getConc());
        // The index is 1-based in capture order, so the second point has index "2".
        assertEquals("2", points.get(1).getIndex());
        assertEquals("true", points.get(1).getEnable());
        // The B histogram is stored as a string. Converted back, bin 120 holds 64 * 64 = 4096, the
        // whole count of a uniform grey of 120.
        assertEquals(64 * 64, Tool.ConvertStringToArray(points.get(1).getB())[120]);
        // conc = (grey - 60) / 120 + 0.5 is not linear in the grey, so the fit is not exact
        assertTrue(Double.parseDouble(AppDriver.text(model, R.id.txtR2)) < 1);
    }

    @Test
    public void sendMailsTheHistogramTableOfTheStandards() throws Exception {
        MultiPlsCalibPage page = Pls.newCalib(Pls.hubMailingTo("chemist@lab.org"), 3, R.id.ckbR, R.id.ckbB);
        MultiPlsCalibCapture cap = Pls.capture(page, new String[]{"1", "2", "4"}, Pls.grey(50), Pls.grey(100), Pls.grey(150));
        AppDriver.sendsInBackground(() -> AppDriver.click(cap, R.id.btnSend));
        // The result of this send is shown in txtDebug, not in a toast.
        assertEquals("Email sent to chemist@lab.org", AppDriver.text(cap, R.id.txtDebug));
        List<String> mail = Arrays.asList(Pls.onlyMail().split("\n"));
        assertEquals("Subject: Multivariate calibration samples", mail.get(1));
        // head is the header line. One row per histogram bin follows it, with one column per
        // standard.
        int head = mail.indexOf("cal_1 - 1\tcal_2 - 2\tcal_3 - 4\t");
        assertTrue(mail.contains("# Samples: 3"));
        // The row for bin 50 has 4096 only in the first column: the first standard is grey 50.
        assertEquals("4096\t0\t0\t", mail.get(head + 1 + 50));
        // 512 rows further on, bin 150 has 4096 only in the third column: the third standard is
        // grey 150.
        assertEquals("0\t0\t4096\t", mail.get(head + 1 + 512 + 150));
    }

    @Test
    public void backFromANewCalibrationOpensThePlsMenuAndClosesIt() {
        MultiPlsCalibPage page = Pls.newCalib(Pls.hub(), 3, R.id.ckbR, R.id.ckbG);
        // Back opens the PLS menu and finishes the new calibration page.
        page.onBackPressed();
        assertEquals(MultiPlsPage.class, AppDriver.next().getClass());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withTheCameraBusyTheCaptureScreenSaysSoAndCanBeLeft() {
        // Busy is reset in the finally block, so a failed assertion cannot leave the camera busy
        // for other tests.
        ShadowPhoneCamera.setBusy(true);
        try {
            MultiPlsCalibPage page = Pls.newCalib(Pls.hub(), 3, R.id.ckbR, R.id.ckbG);
            AppDriver.click(page, R.id.btnCapture);
            MultiPlsCalibCapture cap = AppDriver.next();
            // The capture screen still opens while the camera is busy and shows the failure toast.
            assertTrue(ShadowToast.showedToast("init_camera: Fail to connect to camera service. Go to settings!"));
            AppDriver.click(cap, R.id.frame1);
            ((EditText) cap.findViewById(R.id.txtConc)).setText("1");
            AppDriver.click(cap, R.id.btnCapture);
            AppDriver.hideSurfaces(cap);
            // Even without a camera, a capture with concentration 1 counts as the first of three.
            assertEquals("1/3", AppDriver.text(cap, R.id.txtCount));
        } finally {
            ShadowPhoneCamera.setBusy(false);
        }
    }
}
