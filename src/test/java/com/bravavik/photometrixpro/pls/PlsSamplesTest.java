/*
 * Tests the capture of new PLS sample sets and their prediction by the saved model. Known samples
 * yield RMSEP and R2p, unknown samples yield predictions only, the capture screen mails its
 * histograms, and a busy camera is reported without blocking the screen. Pls.samples starts a
 * capture with a count, concentrations and greys to shoot; a test takes any remaining steps by
 * hand.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataPls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import camera.ShadowPhoneCamera;

/**
 * New PLS sample sets, captured and predicted by the saved grey model (conc = 3 + 0.028 (grey - 125)
 * with one factor).
 */
@RunWith(RobolectricTestRunner.class)
public class PlsSamplesTest {

    /**
     * Greys 75, 125, 175 are predicted 1.6, 3.0, 4.4; against 1.5, 3.2, 4.5 that is
     * RMSEP = sqrt((0.01 + 0.04 + 0.01) / 3) = 0.14142 and R2p = 0.99411.
     */
    static final String[] KNOWN = {"1.5", "3.2", "4.5"};

    @Test
    public void knownSamplesArePredictedWithR2pAndRmsepOverAllSamples() throws Exception {
        MultiPlsPage hub = Pls.hub();
        Pls.savedGreyModel(hub);
        // Only two greys are shot, which leaves the third sample to be captured by hand so that
        // the screen's input checks can be tried.
        MultiPlsSampCapture cap = Pls.samples(hub, 3, KNOWN, 75, 125);
        AppDriver.click(cap, R.id.btnCapture);
        // With no concentration typed the capture is refused; the concentration is checked before
        // the name.
        assertEquals("Please inform sample concentration!", AppDriver.toast());
        ((EditText) cap.findViewById(R.id.txtConc)).setText("4.5");
        ((EditText) cap.findViewById(R.id.txtSample)).setText("");
        AppDriver.click(cap, R.id.btnCapture);
        assertEquals("Please inform sample name!", AppDriver.toast());
        ((EditText) cap.findViewById(R.id.txtSample)).setText("last");
        camera.ShadowPhoneCamera.setScene(Pls.grey(175));
        AppDriver.click(cap, R.id.btnCapture);
        AppDriver.screenshot(cap, "pls-samp-capture");
        // Saving opens the calibration list, whose row 0 is the saved model.
        AppDriver.click(cap, R.id.btnSave);
        MultiPlsSampCalPage cals = AppDriver.next();
        assertEquals("copper", Pls.cell(cals.findViewById(R.id.lstView), 0, R.id.tip));

        MultiPlsSampFinalPage result = Pls.predict(cals, 0);
        assertEquals("0.14142", result.btnRMSEP.getText().toString());
        assertEquals("0.99411", AppDriver.text(result, R.id.txtR2p));
        assertEquals("0.98000", AppDriver.text(result, R.id.txtR2c));
        Pls.tab(result, 3);
        ListView out = result.findViewById(R.id.lstViewOutSamp);
        // Row 3 is the third sample: 4.5 was typed, and grey 175 is predicted 3 + 0.028 × 50 =
        // 4.40; names gain a # prefix and values show two decimals.
        assertEquals("#last", Pls.cell(out, 3, R.id.txtName));
        assertEquals("4.50", Pls.cell(out, 3, R.id.txtCal));
        assertEquals("4.40", Pls.cell(out, 3, R.id.txtPredict));
        AppDriver.screenshot(result, "pls-prediction");

        DataControl db = new DataControl(AppDriver.app());
        List<DataPls> rows = db.getAllPlsSamp(result.idSampRef);
        db.close();
        // Stored rows keep the capture's names, and the concentrations as the typed strings.
        assertEquals("sample2", rows.get(1).getName());
        assertEquals("3.2", rows.get(1).getConc());
    }

    @Test
    public void unknownSamplesGetPredictionsOnly() throws Exception {
        MultiPlsPage hub = Pls.hub();
        Pls.savedGreyModel(hub);
        MultiPlsSampCapture cap = Pls.samples(hub, 2, null, 60, 190);
        // With no concentrations given, the concentration field is disabled.
        assertFalse(cap.findViewById(R.id.txtConc).isEnabled());
        AppDriver.click(cap, R.id.btnSave);
        MultiPlsSampFinalPage result = Pls.predict(AppDriver.next(), 0);
        // Without known values, RMSEP shows N/A while R2p and each known-value cell show ---; only
        // the predictions 1.18 and 4.82 remain.
        assertEquals("N/A", result.btnRMSEP.getText().toString());
        assertEquals("---", AppDriver.text(result, R.id.txtR2p));
        Pls.tab(result, 3);
        ListView out = result.findViewById(R.id.lstViewOutSamp);
        assertEquals("---", Pls.cell(out, 1, R.id.txtCal));
        assertEquals("1.18", Pls.cell(out, 1, R.id.txtPredict));
        assertEquals("4.82", Pls.cell(out, 2, R.id.txtPredict));
    }

    @Test
    public void sendMailsTheHistogramTableOfTheSamples() throws Exception {
        MultiPlsSampCapture cap = Pls.samples(Pls.hubMailingTo("chemist@lab.org"), 3, KNOWN, 75, 125, 175);
        AppDriver.sendsInBackground(() -> AppDriver.click(cap, R.id.btnSend));
        // The capture screen reports the send in its debug text rather than in a toast.
        assertEquals("Email sent to chemist@lab.org", AppDriver.text(cap, R.id.txtDebug));
        String mail = Pls.onlyMail();
        assertTrue(mail.contains("Subject: Multivariate PLS samples\n"));
        assertTrue(mail.contains("# Samples: 3\n"));
        // The capture screen labels samples cal_1 to cal_3 with their concentrations, all on one
        // tab-separated line.
        assertTrue(mail.contains("cal_1 - 1.5\tcal_2 - 3.2\tcal_3 - 4.5\t\n"));
    }

    @Test
    public void aBusyCameraIsReportedAndTheScreenCanStillBeTappedAndLeft() {
        MultiPlsPage hub = Pls.hub();
        // The busy flag is shared camera state, so the finally block resets it even if an
        // assertion fails, keeping it out of later tests.
        ShadowPhoneCamera.setBusy(true);
        try {
            MultiPlsSampCapture cap = Pls.samples(hub, 3, KNOWN);
            assertTrue(AppDriver.toast().startsWith("init_camera: "));
            AppDriver.click(cap, R.id.frame1);
            ((EditText) cap.findViewById(R.id.txtConc)).setText("1.5");
            AppDriver.click(cap, R.id.btnCapture);
            // Capture still advances the counter to 1/3 while the camera is unavailable.
            assertEquals("1/3", AppDriver.text(cap, R.id.txtCount));
            AppDriver.hideSurfaces(cap);
        } finally {
            ShadowPhoneCamera.setBusy(false);
        }
    }
}
