/*
 * Covers the new-sample-set flow of the PCA menu: the checks made before capture, the naming rule
 * during capture, and what Save stores and Send mails. Each test types the sample count through
 * Pca.newSet. It sets the camera shadow's scene colour before every capture click, so each stored
 * picture is one flat colour whose histograms can be predicted bin by bin.
 */
package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.tools.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import camera.ShadowPhoneCamera;

/** New sample set: its checks, the capture with unique names, Save and Send. */
@RunWith(RobolectricTestRunner.class)
public class PcaNewSetTest {

    @Test
    public void aSetNeedsThreeSamplesAndTwoChannels() {
        // A count of 2 is refused before any channel rule is checked.
        MultiSampPage page = Pca.newSet(Pca.hub(), 2);
        AppDriver.click(page, R.id.btnCapture);
        assertEquals("Please, at least three samples are required!", AppDriver.toast());
        ((EditText) page.findViewById(R.id.txtPts)).setText("3");
        // In channel mode with only H ticked, three samples pass, but one channel is too few.
        AppDriver.click(page, R.id.rdbComp);
        Pca.channels(page, R.id.ckbH);
        AppDriver.click(page, R.id.btnCapture);
        assertEquals("Please, at least two channels are required!", AppDriver.toast());
        // Neither refusal opened the capture screen, so no intent was queued.
        assertNull(AppDriver.nextIntent());
    }

    @Test
    public void capturedSamplesWithUniqueNamesAreSavedAndAnalysed() throws Exception {
        // The first capture takes the offered name sample1, so typing sample1 again must be
        // refused.
        MultiSampCapture cap = Pca.capture(Pca.newSet(Pca.hub(), 3), 0xFFC83232);
        ((EditText) cap.findViewById(R.id.txtSample)).setText("sample1");
        AppDriver.click(cap, R.id.btnCapture);
        assertEquals("Please inform different name!", AppDriver.toast());
        // The refused capture stores nothing, and the counter still shows the second of three as
        // next.
        assertEquals("2/3", AppDriver.text(cap, R.id.txtCount));
        ((EditText) cap.findViewById(R.id.txtSample)).setText("blue");
        ShadowPhoneCamera.setScene(0xFF3232C8);
        // The name "blue" is typed before this capture, so the second stored row carries it. The
        // next capture takes the name the screen offers.
        AppDriver.click(cap, R.id.btnCapture);
        ShadowPhoneCamera.setScene(0xFF32C832);
        AppDriver.click(cap, R.id.btnCapture);
        // Once the typed count is reached, the capture button is disabled.
        assertFalse(cap.findViewById(R.id.btnCapture).isEnabled());
        // The last scene 0xFF32C832 has a green component of 200, which the live readout shows.
        assertEquals("G :200", AppDriver.text(cap, R.id.txtG));
        AppDriver.screenshot(cap, "pca-capture");
        AppDriver.click(cap, R.id.btnSave);
        MultiFinalPage result = AppDriver.next();
        assertEquals("3", AppDriver.text(result, R.id.txtPts));

        DataControl db = new DataControl(AppDriver.app());
        // Rows come back in capture order, so index 1 is the blue sample.
        List<DataMult> rows = db.getAllMult(result.idRef);
        db.close();
        assertEquals(3, rows.size());
        assertEquals("blue", rows.get(1).getName());
        int[] blue = Tool.ConvertStringToArray(rows.get(1).getB());
        // All 64 * 64 = 4096 pixels of the flat blue picture fall in bin 200 of its B histogram.
        // Its R histogram averages 50.
        assertEquals(64 * 64, blue[200]);
        assertEquals(50, Tool.GetHistoAverage(Tool.ConvertStringToArray(rows.get(1).getR())));
    }

    @Test
    public void sendMailsTheHistogramTableOfTheSet() throws Exception {
        // Send works on the captured samples straight from the capture screen, without saving
        // first.
        MultiSampPage page = Pca.newSet(Pca.hubMailingTo("chemist@lab.org"), 3);
        MultiSampCapture cap = Pca.capture(page, Pca.DARK, Pca.MID, Pca.LIGHT);
        AppDriver.sendsInBackground(() -> AppDriver.click(cap, R.id.btnSend));
        assertEquals("Email sent to chemist@lab.org", AppDriver.text(cap, R.id.txtDebug));
        String[] mail = Pca.onlyMail().split("\n");
        assertEquals("Subject: Multivariate samples", mail[1]);
        assertEquals("# Samples: 3", mail[4]);
        // The header row lists the three names tab-separated. The histogram rows follow it, one
        // bin per row and one column per sample.
        int names = java.util.Arrays.asList(mail).indexOf("sample1\tsample2\tsample3\t");
        assertTrue(names > 0);
        // Row 60 of the first 256-row block has all 4096 pixels in the first column, the dark
        // grey.
        assertEquals("4096\t0\t0\t", mail[names + 1 + 60]);
        // Offset 512 skips two 256-row blocks, so this is bin 180 of the third block. All 4096
        // pixels are in the third column, the light grey.
        assertEquals("0\t0\t4096\t", mail[names + 1 + 512 + 180]);
    }

    @Test
    public void aBusyCameraIsReportedAndTheScreenCanStillBeTappedAndLeft() {
        MultiSampPage page = Pca.newSet(Pca.hub(), 3);
        // The busy flag is set through a static call on the camera shadow. It is cleared in
        // finally so that a failing assertion cannot leave later tests with a busy camera.
        ShadowPhoneCamera.setBusy(true);
        try {
            AppDriver.click(page, R.id.btnCapture);
            MultiSampCapture cap = AppDriver.next();
            // Camera start-up fails, so the screen reports it in a toast that starts "init_camera:
            // " instead of leaving.
            assertTrue(AppDriver.toast().startsWith("init_camera: "));
            // The frame tap and the capture click must still run without the camera.
            AppDriver.click(cap, R.id.frame1);
            ((EditText) cap.findViewById(R.id.txtSample)).setText("sample1");
            AppDriver.click(cap, R.id.btnCapture);
            AppDriver.hideSurfaces(cap);
        } finally {
            ShadowPhoneCamera.setBusy(false);
        }
    }
}
