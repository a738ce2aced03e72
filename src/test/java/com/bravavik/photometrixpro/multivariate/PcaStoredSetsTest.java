/*
 * Covers the stored sample sets reached from the PCA menu's Open button: reanalysing a set with
 * another channel choice, mailing it, deleting it, and editing names and inclusion. Sets are
 * created through Pca.saved with the place "lab", which the list shows. Channel mode and boxes
 * chosen on the stored-sets screen apply to the PCA that a row tap opens. Sample counts are
 * checked in the database through Pca.samples.
 */
package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored sample sets: open to PCA, send, delete, edit. */
@RunWith(RobolectricTestRunner.class)
public class PcaStoredSetsTest {

    /**
     * Opens the stored-sets screen from the hub and returns the activity it starts.
     */
    private static MultiResultPage storedSets(MultiPcaPage hub) {
        AppDriver.click(hub, R.id.btnOpen);
        return AppDriver.next();
    }

    @Test
    public void aStoredSetOpensToItsPcaAndIsMailed() throws Exception {
        MultiPcaPage hub = Pca.hubMailingTo("chemist@lab.org");
        // The set is stored in histogram mode, yet it can be analysed later on channels.
        Pca.saved(hub, false, false, Pca.DARK, Pca.MID, Pca.LIGHT);
        MultiResultPage sets = storedSets(hub);
        ListView list = sets.findViewById(R.id.lstview);
        assertEquals("lab", Pca.cell(list, 0, R.id.local));
        // With only R and G ticked, each channel centred is (-60, 0, 60), with a sum of squares of
        // 7200. The two together give one component with eigenvalue 14400.
        AppDriver.click(sets, R.id.rdbComp);
        Pca.channels(sets, R.id.ckbR, R.id.ckbG);
        AppDriver.clickRow(list, 0);
        MultiFinalPage result = AppDriver.next();
        assertEquals("R - G", AppDriver.text(result, R.id.txtChannel));
        assertEquals("EigenValue: 14400", Pca.cell(result.findViewById(R.id.lstViewPca), 0, R.id.eigen));

        // Send runs from the row's context menu in the background. The mail opens with the saved
        // address and the multivariate subject.
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(list, 0, "Send item"));
        String mail = Pca.onlyMail();
        assertTrue(mail.startsWith("To: chemist@lab.org\nSubject: Multivariate samples\n"));
        assertTrue(mail.contains("\nsample1\tsample2\tsample3\t\n"));
        // Some histogram row has 4096 only in the middle column, a bin filled by the mid grey
        // alone.
        assertTrue(mail.contains("\n0\t4096\t0\t\n"));
    }

    @Test
    public void deletingIsRefusedWhileASavedAnalysisUsesTheSetThenRemovesItsSamples() {
        MultiPcaPage hub = Pca.hub();
        MultiFinalPage result = Pca.saved(hub, false, false, Pca.DARK, Pca.MID, Pca.LIGHT);
        String ref = result.idRef;
        // The save dialog is accepted as shown, so a saved analysis now refers to the set.
        AppDriver.click(result, R.id.btnSave);
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        MultiResultPage sets = storedSets(hub);
        ListView list = sets.findViewById(R.id.lstview);

        AppDriver.contextMenu(list, 0, "Delete item");
        assertEquals("Are you sure removing samples lab ?", shadowOf(Pca.dialog()).getMessage().toString());
        // Confirming is refused while a saved analysis uses the set, and all three samples stay
        // stored.
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Error, delete saved analysis first!", AppDriver.toast());
        assertEquals(3, Pca.samples(ref));

        DataControl db = new DataControl(AppDriver.app());
        // The saved analysis is removed straight through DataControl. After that, deleting the set
        // succeeds and removes every sample row of its reference.
        db.deleteSavMult(db.getAllSavMult().get(0));
        db.close();
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(0, Pca.samples(ref));
    }

    @Test
    public void editedNamesAndADisabledSampleReachThePca() throws Exception {
        MultiPcaPage hub = Pca.hub();
        // A fourth, near-white sample is added to the three greys.
        Pca.saved(hub, false, false, Pca.DARK, Pca.MID, Pca.LIGHT, 0xFFF0F0F0);
        MultiResultPage sets = storedSets(hub);
        ListView list = sets.findViewById(R.id.lstview);
        AppDriver.contextMenu(list, 0, "Edit item");
        MultiEditPage edit = AppDriver.next();
        // The edit screen lists all four samples.
        assertEquals("4", AppDriver.text(edit, R.id.txtPts));
        ((EditText) edit.findViewById(3002)).setText("blank");
        AppDriver.click(edit, 5002);
        assertEquals("Success on updating", AppDriver.toast());
        ((CheckBox) edit.findViewById(2004)).setChecked(false);
        AppDriver.click(edit, 5004);
        AppDriver.screenshot(edit, "pca-edit");

        AppDriver.click(sets, R.id.rdbComp);
        // Channel mode with R, G and B ticked, so the analysis matches the three-grey channel
        // case.
        Pca.channels(sets, R.id.ckbR, R.id.ckbG, R.id.ckbB);
        AppDriver.clickRow(list, 0);
        MultiFinalPage result = AppDriver.next();
        // Only the three samples left in use are counted and listed, with the new name in the
        // second row.
        assertEquals("3", AppDriver.text(result, R.id.txtPts));
        AppDriver.click(result, R.id.btnInfo);
        ListView info = result.findViewById(R.id.lstViewInfo);
        assertEquals(3, info.getCount());
        assertEquals("Name: blank", Pca.cell(info, 1, R.id.nome));
        // the three greys left: R, G, B centred (-60, 0, 60)
        assertEquals("EigenValue: 21600", Pca.cell(result.findViewById(R.id.lstViewPca), 0, R.id.eigen));
    }
}
