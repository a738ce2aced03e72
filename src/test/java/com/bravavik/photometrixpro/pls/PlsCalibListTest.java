/*
 * Robolectric tests drive the list of stored PLS calibrations through AppDriver and check the
 * outcome both on screen and in the database. Most tests build the four-point grey calibration
 * with Pls.greyModel, open the list from the hub's btnCals button, and then act on a row by
 * tapping it or choosing a context-menu item. The helpers onlyRef and points read the stored
 * scopes and points through a short-lived DataControl, which is closed before any assertion runs.
 * The last test stores 2001 points directly in the database to exercise the edit screen on a large
 * calibration.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataMult;
import com.bravavik.photometrixpro.db.DataScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stored PLS calibrations: open, send, delete, edit, copy to PCA and to the vector calibrations. */
@RunWith(RobolectricTestRunner.class)
public class PlsCalibListTest {

    /** The grey calibration of PlsModelTest made from the hub, then the list of calibrations. */
    static MultiPlsCalibResult listWithGreyModel(MultiPlsPage hub) {
        // The grey model is made here only so that it is stored; the model page it returns is not
        // used, and the list is opened from the hub instead.
        Pls.greyModel(hub);
        AppDriver.click(hub, R.id.btnCals);
        return AppDriver.next();
    }

    /**
     * Returns the id of the one stored scope that the query with flags (false, true, true, false)
     * finds, and fails unless there is exactly one.
     */
    static String onlyRef() {
        DataControl db = new DataControl(AppDriver.app());
        List<DataScope> scopes = db.getAllScopes(false, true, true, false);
        // The connection is closed before the size is checked, so a failed assertion does not
        // leave it open.
        db.close();
        assertEquals(1, scopes.size());
        return scopes.get(0).getId();
    }

    /**
     * The points come back in the order getAllCals returns them, and the tests index them in
     * capture order, so position 3 is the fourth standard.
     */
    static List<DataCal> points(String ref) {
        DataControl db = new DataControl(AppDriver.app());
        List<DataCal> points = db.getAllCals(ref);
        db.close();
        return points;
    }

    @Test
    public void openBuildsTheModelWithTheChannelsAndMethodChosenHere() {
        MultiPlsCalibResult list = listWithGreyModel(Pls.hub());
        ListView rows = list.findViewById(R.id.lstview);
        assertEquals("lab", Pls.cell(rows, 0, R.id.local));
        // Only B is checked here, so tapping the row is refused with a toast asking for two
        // channels.
        Pls.channels(list, R.id.ckbB);
        AppDriver.clickRow(rows, 0);
        assertEquals("Please, at least two channels are required!", AppDriver.toast());
        Pls.channels(list, R.id.ckbB, R.id.ckbI);
        AppDriver.click(list, R.id.rdbMean);
        // The model is opened through the context menu's "Open item" rather than a row tap, so
        // both ways of opening it are covered.
        AppDriver.contextMenu(rows, 0, "Open item");
        MultiPlsCalibFinalPage model = AppDriver.next();
        assertEquals("B - I", AppDriver.text(model, R.id.txtChannel));
        assertEquals("Mean-center", AppDriver.text(model, R.id.txtMethod));
        assertEquals("0.98000", AppDriver.text(model, R.id.txtR2));
    }

    @Test
    public void sendMailsTheStoredHistograms() throws Exception {
        MultiPlsCalibResult list = listWithGreyModel(Pls.hubMailingTo("chemist@lab.org"));
        // The send is wrapped in sendsInBackground, as in every mail test here, before the toast
        // and the stored mail are read.
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Send item"));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pls.onlyMail();
        assertTrue(mail.contains("Subject: Multivariate PLS calibration\n"));
        assertTrue(mail.contains("# Calibration: 4\n"));
        // The header names each standard as "cal_n - concentration", which gives the grey model's
        // concentrations 1, 2, 4 and 5.
        assertTrue(mail.contains("cal_1 - 1\tcal_2 - 2\tcal_3 - 4\tcal_4 - 5\t\n"));
    }

    @Test
    public void deleteRemovesACalibrationWithItsPointsButNotOneASavedAnalysisUses() {
        MultiPlsPage hub = Pls.hub();
        // The first calibration is saved as an analysis; the second, made afterwards, is not. The
        // list shows the newer one in row 0.
        MultiPlsCalibFinalPage saved = Pls.savedGreyModel(hub);
        String other = Pls.greyModel(hub).idRef;
        AppDriver.click(hub, R.id.btnCals);
        MultiPlsCalibResult list = AppDriver.next();
        ListView rows = list.findViewById(R.id.lstview);
        assertEquals(other, Pls.cell(rows, 0, R.id.id));

        // Deleting row 1, the calibration the saved analysis uses, is refused even after
        // confirming, and its four points stay.
        AppDriver.contextMenu(rows, 1, "Delete item");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Error, delete saved analysis first!", AppDriver.toast());
        assertEquals(4, points(saved.idRef).size());

        // Deleting the unused calibration in row 0 leaves one row and removes all of its points.
        AppDriver.contextMenu(rows, 0, "Delete item");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(saved.idRef, Pls.cell(rows, 0, R.id.id));
        assertEquals(0, points(other).size());
    }

    @Test
    public void editChangesAConcentrationAndLeavesAPointOut() throws Exception {
        MultiPlsCalibResult list = listWithGreyModel(Pls.hub());
        ListView rows = list.findViewById(R.id.lstview);
        AppDriver.contextMenu(rows, 0, "Edit item");
        MultiPlsEditPage edit = AppDriver.next();
        String ref = onlyRef();
        // The edit screen derives the view ids of each point from its database id: id*10+1 is the
        // concentration field, +2 the enable box and +5 the update button. For example, a point
        // with id 4 uses 41, 42 and 45. The fourth standard is edited here.
        int id = Integer.parseInt(points(ref).get(3).getId());
        ((EditText) edit.findViewById(id * 10 + 1)).setText("6");
        ((CheckBox) edit.findViewById(id * 10 + 2)).setChecked(false);
        AppDriver.click(edit, id * 10 + 5);
        assertEquals("Success on updating", AppDriver.toast());
        AppDriver.screenshot(edit, "pls-edit");
        DataCal point = points(ref).get(3);
        // Concentration and enable are stored as strings, so the new values are "6" and "false".
        assertEquals("6", point.getConc());
        assertEquals("false", point.getEnable());

        // greys 50, 100, 150 with conc 1, 2, 4 are left: R2 = 150^2 / (5000 * 14/3) = 0.96429
        AppDriver.clickRow(rows, 0);
        // The disabled point is left out of the model, so only three points remain, and its new
        // concentration of 6 has no effect on R2.
        MultiPlsCalibFinalPage model = AppDriver.next();
        assertEquals("3", AppDriver.text(model, R.id.txtPts));
        assertEquals("0.96429", AppDriver.text(model, R.id.txtR2));
    }

    @Test
    public void copyToPcaMakesASampleSetOfTheStandards() {
        MultiPlsCalibResult list = listWithGreyModel(Pls.hub());
        AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Copy to PCA");
        assertEquals("Data copied successfully!", AppDriver.toast());
        DataControl db = new DataControl(AppDriver.app());
        // With every flag false, the query finds the PCA sample sets. The copy must be the only
        // one, so the PLS calibration itself is not among them.
        List<DataScope> sets = db.getAllScopes(false, false, false, false);
        List<DataMult> samples = db.getAllMult(sets.get(0).getId());
        db.close();
        assertEquals(1, sets.size());
        assertEquals("lab copied", sets.get(0).getLocal());
        assertEquals(4, samples.size());
        assertEquals("sample4", samples.get(2).getName());
        // The third sample carries the same R histogram string as the third standard.
        assertEquals(points(onlyRef()).get(2).getR(), samples.get(2).getR());
    }

    @Test
    public void copyToVectorMakesAVectorCalibrationWithTheSamePoints() {
        MultiPlsCalibResult list = listWithGreyModel(Pls.hub());
        AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Copy to Vector_RGB");
        assertEquals("Data copied successfully!", AppDriver.toast());
        DataControl db = new DataControl(AppDriver.app());
        // The copy is found as the only scope for the flags (true, true, false, true).
        List<DataScope> cals = db.getAllScopes(true, true, false, true);
        db.close();
        assertEquals(1, cals.size());
        List<DataCal> copied = points(cals.get(0).getId()), original = points(onlyRef());
        assertEquals(4, copied.size());
        // The copied and original points are compared pair by pair, which relies on both lists
        // coming back in the same order.
        for (int i = 0; i < 4; i++) {
            assertEquals(original.get(i).getConc(), copied.get(i).getConc());
            assertEquals(original.get(i).getIndex(), copied.get(i).getIndex());
            assertEquals(original.get(i).getG(), copied.get(i).getG());
        }
    }

    @Test
    public void editUpdatesThePointTappedInACalibrationOfTwoThousandPoints() {
        MultiPlsPage hub = Pls.hub();
        DataControl db = new DataControl(AppDriver.app());
        DataScope scope = new DataScope();
        // The scope is stored directly with 2001 points, without going through capture, so
        // building the calibration stays fast.
        scope.setPtos("2001"); scope.setSize("64"); scope.setLocal("lake"); scope.setDate("01/06/2026");
        scope.setUnivar("false"); scope.setCal("true"); scope.setPls("true"); scope.setVector("false");
        String ref = String.valueOf(db.addScopeId(scope));
        // Each point's index and concentration both equal its number i. All histograms are "0" and
        // every point is enabled, so any changed concentration shows which point was updated.
        for (int i = 1; i <= 2001; i++) {
            DataCal point = new DataCal();
            point.setRef(ref); point.setIndex(String.valueOf(i)); point.setConc(String.valueOf(i));
            point.setR("0"); point.setG("0"); point.setB("0"); point.setEnable("true");
            db.addCal(point);
        }
        db.close();
        AppDriver.click(hub, R.id.btnCals);
        MultiPlsCalibResult list = AppDriver.next();
        AppDriver.contextMenu(list.findViewById(R.id.lstview), 0, "Edit item");
        MultiPlsEditPage edit = AppDriver.next();
        // the first point's rows: its concentration, then enable, hidden ref and Update
        ((EditText) ((LinearLayout) edit.ll.getChildAt(0)).getChildAt(1)).setText("0.5");
        // The Update button of the first point is the fourth child of the second row.
        AppDriver.click(((LinearLayout) edit.ll.getChildAt(1)).getChildAt(3));
        assertEquals("Success on updating", AppDriver.toast());
        assertEquals("0.5", points(ref).get(0).getConc());
        // The last point keeps its concentration of 2001, which shows that only the tapped point
        // changed.
        assertEquals("2001", points(ref).get(2000).getConc());
    }
}
