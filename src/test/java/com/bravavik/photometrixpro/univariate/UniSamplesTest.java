/*
 * Tests the sample-set flow. The capture screen names samples automatically or leaves the name to
 * the user, and rejects repeated or empty names. Saving goes to UniSampCalibPage and records the
 * set as the current one on the PhotoMetrix application object, which chosenSet reads. The
 * stored-set list is then tested for opening, mailing, deleting guarded by saved analyses, and
 * editing names and enabled flags.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataSavUniv;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.univariate.Channel.UniSampCalibPage;
import com.bravavik.photometrixpro.univariate.Channel.UniSampPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniSamplesTest {

    private static String chosenSet() {
        // Returns the id of the current sample set kept on the application object, which the
        // saving and opening screens set.
        return ((PhotoMetrix) AppDriver.app()).getSamp();
    }

    /** A saved sample set, then back to the sample list. */
    private static Activity listWithOneSet() {
        Uni.sampleSet("Well", 1, 2);
        Activity page = Uni.sampPage();
        assertEquals(UniSampPage.class, page.getClass());
        return page;
    }

    @Test
    public void captureNamesSamplesRefusesARepeatedNameAndSavesTheSet() throws Exception {
        Activity setup = Uni.sampPage();
        // Tapping the count field without typing leaves it empty, so capture is refused and no
        // activity starts, which nextIntent confirms with null.
        click(setup.findViewById(R.id.txtPts));
        click(setup, R.id.btnCapture);
        assertEquals("Please inform the number of samples!", AppDriver.toast());
        assertNull(AppDriver.nextIntent());
        Activity cap = Uni.startCapture(setup, "Well", 3);
        // With auto-naming on, the name field starts at sample1 and moves to the next name after
        // each accepted shot.
        assertEquals("sample1", AppDriver.text(cap, R.id.txtSample));
        Uni.shoot(cap, Uni.standard(1));
        assertEquals("sample2", AppDriver.text(cap, R.id.txtSample));
        // A repeated name is refused with a toast and the shot is not counted.
        Uni.type(cap, R.id.txtSample, "sample1");
        Uni.shoot(cap, Uni.standard(2));
        assertEquals("Please inform different name!", AppDriver.toast());
        Uni.type(cap, R.id.txtSample, "");
        Uni.shoot(cap, Uni.standard(2));
        assertEquals("Please inform sample name!", AppDriver.toast());
        Uni.type(cap, R.id.txtSample, "tap water");
        Uni.shoot(cap, Uni.standard(2));
        // The third sample is still named sample3, so the automatic name follows the sample's
        // position and not the name typed before it.
        Uni.shoot(cap, Uni.standard(3));
        AppDriver.screenshot(cap, "uni-samp-capture");
        click(cap, R.id.btnSave);
        assertEquals(UniSampCalibPage.class, next().getClass());
        DataControl db = new DataControl(AppDriver.app());
        // The scope stored for a sample set has its cal field set to "false".
        assertEquals("false", db.getScope(chosenSet()).getCal());
        List<DataSamp> samples = db.getAllSamp(chosenSet());
        assertEquals("sample1", samples.get(0).getName());
        assertEquals("tap water", samples.get(1).getName());
        assertEquals("sample3", samples.get(2).getName());
    }

    @Test
    public void withAutonameOffTheNameIsLeftToTheUser() {
        // The preference is committed before the capture page opens, so the page reads auto-naming
        // as off and leaves the name field empty.
        AppDriver.app().getSharedPreferences("UserInfo", 0).edit().putBoolean("autoname", false).commit();
        Activity cap = Uni.startCapture(Uni.sampPage(), "Well", 2);
        assertEquals("", AppDriver.text(cap, R.id.txtSample));
    }

    @Test
    public void sendMailsTheCapturedTable() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity cap = Uni.captureSamples(Uni.sampPage(), "Well", 1, 2);
        AppDriver.sendsInBackground(() -> click(cap, R.id.btnSend));
        // On this screen the send result is shown in the debug text view.
        assertEquals("Email sent to chemist@lab.org", AppDriver.text(cap, R.id.txtDebug));
        String mail = Uni.onlyMail();
        assertTrue(mail.contains("Subject: Univariate samples"));
        assertTrue(mail.contains("\nsample1\tsample2\t\n"));
    }

    @Test
    public void aBusyCameraIsReportedAndTheScreenCanStillBeTappedAndLeft() {
        Uni.busyCapture(Uni.sampPage());
    }

    @Test
    public void aStoredSetOpensToChooseACalibrationAndGoesByEmail() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity page = listWithOneSet();
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        ((PhotoMetrix) AppDriver.app()).setSamp(null);
        AppDriver.clickRow(list, 0);
        assertEquals(UniSampCalibPage.class, next().getClass());
        assertEquals(id, chosenSet());
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(list, 0, "Send item"));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Uni.onlyMail();
        assertTrue(mail.contains("Subject: Univariate sampling"));
        // The mail header lists one "name_n - name" cell per sample, each ending in a tab.
        assertTrue(mail.contains("name_1 - sample1\tname_2 - sample2\t\n"));
    }

    @Test
    public void deleteIsRefusedWhileASavedAnalysisUsesTheSetAndAskedFirstOtherwise() {
        Activity page = listWithOneSet();
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        DataControl db = new DataControl(AppDriver.app());
        DataSavUniv saved = new DataSavUniv();
        saved.setRefSamp(id);
        db.addSavUniv(saved);
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error, delete saved analysis first!", AppDriver.toast());
        // The refused delete keeps both samples of the set.
        assertEquals(2, db.getAllSamp(id).size());

        // The saved analysis is deleted using the id read back from the database, so the set is no
        // longer referenced and the next delete goes through.
        saved.setId(db.getAllSavUniv().get(0).getId());
        db.deleteSavUniv(saved);
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(0, db.getAllSamp(id).size());
    }

    @Test
    public void editRenamesAndDisablesSamples() {
        Activity page = listWithOneSet();
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        DataControl db = new DataControl(AppDriver.app());
        // Views on the edit screen use the sample's id with offsets: +3000 for its name field,
        // +2000 for its enabled checkbox and +5000 for its update button.
        int first = Integer.parseInt(db.getAllSamp(id).get(0).getId());
        AppDriver.contextMenu(list, 0, "Edit item");
        Activity edit = next();
        ((EditText) edit.findViewById(first + 3000)).setText("river");
        ((CheckBox) edit.findViewById(first + 2000)).setChecked(false);
        click(edit, first + 5000);
        assertEquals("Success on updating", AppDriver.toast());
        DataSamp changed = db.getAllSamp(id).get(0);
        assertEquals("river", changed.getName());
        assertEquals("false", changed.getEnable());
        // With one of the two samples disabled, the set reports one point.
        assertEquals(1, db.getPointsSamp(id));
    }
}
