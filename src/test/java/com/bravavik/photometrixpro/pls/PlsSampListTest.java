/*
 * Covers the list of stored PLS sample sets: opening a set for prediction, mailing it, deleting
 * it, editing its samples, and copying it into the PCA and vector modules. Each test starts from
 * listWithSamples, which saves a model and one three-sample set and then opens the list. The
 * helpers onlyRef and samples read the database directly, so the tests can compare what the
 * screens do with the stored rows. The delete test first checks that a set used by a saved
 * analysis is refused, then deletes an unused set.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataPls;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stored PLS sample sets: open, send, delete, edit, copy to PCA and to the vector samples. */
@RunWith(RobolectricTestRunner.class)
public class PlsSampListTest {

    /** The saved grey model and a saved set of greys 75, 125, 175; returns the sample sets screen. */
    static MultiPlsSampPage listWithSamples(MultiPlsPage hub) {
        // The model is saved first so a calibration exists when a set is opened; the same hub is
        // then clicked again to open the list of sets.
        Pls.savedGreyModel(hub);
        AppDriver.click(Pls.samples(hub, 3, PlsSamplesTest.KNOWN, 75, 125, 175), R.id.btnSave);
        AppDriver.click(hub, R.id.btnSamp);
        return AppDriver.next();
    }

    static String onlyRef() {
        DataControl db = new DataControl(AppDriver.app());
        // Asserting exactly one set keeps the returned id unambiguous, so callers must read it
        // before adding another set.
        List<DataScope> sets = db.getAllScopes(false, false, true, false);
        db.close();
        assertEquals(1, sets.size());
        return sets.get(0).getId();
    }

    static List<DataPls> samples(String ref) {
        DataControl db = new DataControl(AppDriver.app());
        // The rows are fetched before the connection closes; the caller uses the returned list
        // afterwards.
        List<DataPls> rows = db.getAllPlsSamp(ref);
        db.close();
        return rows;
    }

    @Test
    public void openPredictsTheSetWithTheCalibrationChosen() throws Exception {
        MultiPlsSampPage list = listWithSamples(Pls.hub());
        ListView rows = list.findViewById(R.id.lstview);
        assertEquals("river", Pls.cell(rows, 0, R.id.local));
        AppDriver.clickRow(rows, 0);
        // Opening a set leads to the calibration choice; picking row 0 gives RMSEP 0.14142, the
        // same as predicting right after capture.
        MultiPlsSampFinalPage result = Pls.predict(AppDriver.next(), 0);
        assertEquals("0.14142", result.btnRMSEP.getText().toString());
    }

    @Test
    public void sendMailsTheNamedHistograms() throws Exception {
        MultiPlsSampPage list = listWithSamples(Pls.hubMailingTo("chemist@lab.org"));
        // Send mails the stored names with their concentrations, unlike the capture screen's Send,
        // which labels samples cal_1, cal_2 and cal_3.
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Send item"));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pls.onlyMail();
        assertTrue(mail.contains("Subject: Multivariate PLS samples\n"));
        assertTrue(mail.contains("sample1 - 1.5\tsample2 - 3.2\tsample3 - 4.5\t\n"));
    }

    @Test
    public void deleteRemovesASetWithItsSamplesButNotOneASavedAnalysisUses() throws Exception {
        MultiPlsPage hub = Pls.hub();
        MultiPlsSampPage list = listWithSamples(hub);
        // The reference is read now, while this is still the only set.
        String ref = onlyRef();
        AppDriver.clickRow(list.findViewById(R.id.lstview), 0);
        // Saving an analysis on this set ties the analysis to it, so deleting the set must be
        // refused.
        AppDriver.click(Pls.predict(AppDriver.next(), 0), R.id.btnSave);
        Pls.answer("june");

        AppDriver.click(hub, R.id.btnSamp);
        list = AppDriver.next();
        ListView rows = list.findViewById(R.id.lstview);
        AppDriver.contextMenu(rows, 0, "Delete item");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Error, delete saved analysis first!", AppDriver.toast());
        // The refused delete leaves all three samples of the set in place.
        assertEquals(3, samples(ref).size());

        AppDriver.click(Pls.samples(hub, 3, PlsSamplesTest.KNOWN, 75, 125, 175), R.id.btnSave);
        AppDriver.click(hub, R.id.btnSamp);
        list = AppDriver.next();
        rows = list.findViewById(R.id.lstview);
        // The newly saved set is listed at row 0, above the older one, so its id is read there
        // before it is deleted.
        String other = Pls.cell(rows, 0, R.id.id);
        AppDriver.contextMenu(rows, 0, "Delete item");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(ref, Pls.cell(rows, 0, R.id.id));
        // Deleting an unused set also deletes its sample rows, leaving none under its id.
        assertEquals(0, samples(other).size());
    }

    @Test
    public void editRenamesASampleAndLeavesOneOutOfThePrediction() throws Exception {
        MultiPlsSampPage list = listWithSamples(Pls.hub());
        ListView rows = list.findViewById(R.id.lstview);
        AppDriver.contextMenu(rows, 0, "Edit item");
        MultiPlsEditPage edit = AppDriver.next();
        String ref = onlyRef();
        // Editor view ids are built from the sample id: id × 10 + 2 is the include box, + 3 the
        // name field and + 5 the update button, so sample 7 gives 72, 73 and 75. Using first + 1
        // relies on the set's samples having consecutive ids.
        int first = Integer.parseInt(samples(ref).get(0).getId());
        ((CheckBox) edit.findViewById(first * 10 + 2)).setChecked(false);
        AppDriver.click(edit, first * 10 + 5);
        assertEquals("Success on updating", AppDriver.toast());
        int second = first + 1;
        ((EditText) edit.findViewById(second * 10 + 3)).setText("tap water");
        AppDriver.click(edit, second * 10 + 5);
        AppDriver.screenshot(edit, "pls-samp-edit");
        assertEquals("tap water", samples(ref).get(1).getName());

        // the two enabled samples are predicted 3.0, 4.4 against 3.2, 4.5: RMSEP = sqrt(0.05 / 2)
        AppDriver.clickRow(rows, 0);
        MultiPlsSampFinalPage result = Pls.predict(AppDriver.next(), 0);
        assertEquals("0.15811", result.btnRMSEP.getText().toString());
        // The list has three rows: one leading row plus the two enabled samples, since sample rows
        // start at index 1 (PlsSamplesTest reads its third sample at row 3). The renamed sample is
        // row 1, with the # prefix.
        assertEquals(3, ((ListView) result.findViewById(R.id.lstViewOutSamp)).getAdapter().getCount());
        Pls.tab(result, 3);
        assertEquals("#tap water", Pls.cell(result.findViewById(R.id.lstViewOutSamp), 1, R.id.txtName));
    }

    @Test
    public void copyToPcaMakesASampleSetNamedByConcentration() {
        MultiPlsSampPage list = listWithSamples(Pls.hub());
        // The PCA copy takes the place with " copied" appended and names each sample "sample" plus
        // its concentration; the B histogram is kept unchanged.
        AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Copy to PCA");
        assertEquals("Data copied successfully!", AppDriver.toast());
        DataControl db = new DataControl(AppDriver.app());
        // The all-false scope query is used here, and the copy is taken as its first entry.
        List<DataScope> sets = db.getAllScopes(false, false, false, false);
        List<DataMult> copied = db.getAllMult(sets.get(0).getId());
        db.close();
        assertEquals("river copied", sets.get(0).getLocal());
        assertEquals(3, copied.size());
        assertEquals("sample3.2", copied.get(1).getName());
        assertEquals(samples(onlyRef()).get(1).getB(), copied.get(1).getB());
    }

    @Test
    public void copyToVectorMakesAVectorSampleSet() {
        MultiPlsSampPage list = listWithSamples(Pls.hub());
        // The vector copy makes exactly one set of that kind, holding all three samples with their
        // R histograms unchanged.
        AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Copy to Vector_RGB");
        assertEquals("Data copied successfully!", AppDriver.toast());
        DataControl db = new DataControl(AppDriver.app());
        List<DataScope> sets = db.getAllScopes(true, false, false, true);
        List<DataSamp> copied = db.getAllSamp(sets.get(0).getId());
        db.close();
        assertEquals(1, sets.size());
        assertEquals(3, copied.size());
        assertEquals(samples(onlyRef()).get(2).getR(), copied.get(2).getR());
    }
}
