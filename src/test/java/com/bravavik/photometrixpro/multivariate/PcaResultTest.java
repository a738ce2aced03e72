/*
 * Checks the PCA result screen of a channel-mode set of red, mid grey and blue: the channel and
 * method labels, the sample colour list, the mailed variance table and saving under a name. The
 * result is produced through the Pca helpers with a mail address saved first. The saved row is
 * then read back through DataControl.
 */
package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavMult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** PCA result: variance table, samples with their colours, e-mail of the table, save under a name. */
@RunWith(RobolectricTestRunner.class)
public class PcaResultTest {

    @Test
    public void resultShowsSamplesInTheirColoursMailsTheTableAndSavesUnderAName() throws Exception {
        MultiPcaPage hub = Pca.hubMailingTo("chemist@lab.org");
        MultiFinalPage result = Pca.saved(hub, true, false, 0xFFC83232, Pca.MID, 0xFF3232C8);
        // No boxes were changed, so all eight channels are used and listed in this order.
        assertEquals("R - G - B - H - S - V - L - I", AppDriver.text(result, R.id.txtChannel));
        assertEquals("Mean-center", AppDriver.text(result, R.id.txtMethod));

        // The info button shows the sample list. Row 2 is the third capture, the blue one, shown
        // by name, by its lower-case hex code and as the row's background colour.
        AppDriver.click(result, R.id.btnInfo);
        ListView info = result.findViewById(R.id.lstViewInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Name: sample3", Pca.cell(info, 2, R.id.nome));
        assertEquals("#3232c8", Pca.cell(info, 2, R.id.cor));
        assertEquals(0xFF3232C8, ((ColorDrawable) info.getChildAt(2).getBackground()).getColor());
        AppDriver.screenshot(result, "pca-info");

        AppDriver.sendsInBackground(() -> AppDriver.click(result, R.id.btnEmail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pca.onlyMail();
        ListView pcs = result.findViewById(R.id.lstViewPca);
        // The mailed table's PC1 line is built from the same three cells the list shows, so the
        // mail must repeat the screen's figures exactly, followed by a PC2 line.
        assertTrue(mail.contains("Method: Mean-center\n\nComponent variation \nPC1 " + Pca.cell(pcs, 0, R.id.eigen) + " "
                + Pca.cell(pcs, 0, R.id.var) + " " + Pca.cell(pcs, 0, R.id.varacum) + "\nPC2 "));

        // The save dialog's view is the name field itself, so its text is set before pressing the
        // positive button.
        AppDriver.click(result, R.id.btnSave);
        ((EditText) shadowOf(Pca.dialog()).getView()).setText("three colours");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Success on saving data!", AppDriver.toast());
        DataControl db = new DataControl(AppDriver.app());
        List<DataSavMult> saved = db.getAllSavMult();
        db.close();
        assertEquals(1, saved.size());
        assertEquals("three colours", saved.get(0).getTip());
        // The saved analysis points back to the sample set by the result's idRef.
        assertEquals(result.idRef, saved.get(0).getRefScope());
        // One digit per channel box, all eight ticked. The auto flag is stored as the text "false"
        // because saved() was called with auto off.
        assertEquals("11111111", saved.get(0).getChannel());
        assertEquals("false", saved.get(0).getAuto());
    }
}
