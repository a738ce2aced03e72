/*
 * Robolectric tests for the stored-calibration list screen. Each test first builds one stored
 * calibration with listWithOneCalibration, then acts on that single row by tapping it or through
 * its context menu. The tests cover opening the calibration, mailing its histogram table, deleting
 * it after a confirmation, refusing the delete while a saved analysis points at it, and editing
 * points so the line is refitted. Database effects are checked through a new DataControl on the
 * same application context.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavUniv;
import com.bravavik.photometrixpro.univariate.Channel.UniCalibFinalPage;
import com.bravavik.photometrixpro.univariate.Channel.UniCalibPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniCalibListTest {

    /** A saved calibration, then back to the calibration list: returns the list screen. */
    private static Activity listWithOneCalibration(double... concs) {
        Activity result = Uni.calibrate("Creek", concs);
        // Pressing back on the result screen is what leads to the list. next() picks up the
        // activity that was started, and the class check fails early if that navigation changes.
        result.onBackPressed();
        Activity page = next();
        assertEquals(UniCalibPage.class, page.getClass());
        return page;
    }

    private static String firstEquation(Activity result) {
        // Reads the equation text of the first equation row, so two result screens reached by
        // different routes can be compared.
        return Uni.column(result.findViewById(R.id.lstViewEq), R.id.equation).get(0);
    }

    @Test
    public void aStoredCalibrationOpensFromTheListAndFromItsMenu() throws Exception {
        Activity page = listWithOneCalibration(0, 1, 2);
        AppDriver.screenshot(page, "uni-calib-list");
        ListView list = page.findViewById(R.id.lstview);
        // The single row shows the place name typed at capture and the number of standards; three
        // concentrations give "3".
        assertEquals("[Creek]", Uni.column(list, R.id.local).toString());
        assertEquals("[3]", Uni.column(list, R.id.ptos).toString());
        AppDriver.clickRow(list, 0);
        Activity byTap = next();
        assertEquals(UniCalibFinalPage.class, byTap.getClass());
        AppDriver.contextMenu(list, 0, "Open item");
        Activity byMenu = next();
        // Tapping the row and choosing "Open item" must both lead to the same fitted equation.
        assertEquals(firstEquation(byTap), firstEquation(byMenu));
        assertEquals("3", AppDriver.text(byMenu, R.id.txtPts));
    }

    @Test
    public void sendMailsTheHistogramTableOfTheStandards() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity page = listWithOneCalibration(0, 1, 2);
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(page.findViewById(R.id.lstview), 0, "Send item"));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Uni.onlyMail();
        assertTrue(mail.contains("Subject: Univariate channels calibration"));
        assertTrue(mail.contains("Local: Creek"));
        // The table starts at its header, which has one tab-terminated "cal_n - concentration"
        // cell per standard, in capture order.
        String table = mail.substring(mail.indexOf("cal_1 - "));
        assertTrue(table.startsWith("cal_1 - 0.0\tcal_2 - 1.0\tcal_3 - 2.0\t\n"));
        String[] rows = table.split("\n");
        int pixels = 0;
        // Rows 1 to 256 follow the header, and their first column must add up to 64 * 64 = 4096.
        for (int i = 1; i <= 256; i++) pixels += Integer.parseInt(rows[i].split("\t")[0]);
        assertEquals(64 * 64, pixels);
        // One header line plus 768 = 3 * 256 data lines gives 769 lines after splitting.
        assertEquals(1 + 768, rows.length);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheCalibrationAndItsPoints() {
        Activity page = listWithOneCalibration(0, 1);
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        AppDriver.contextMenu(list, 0, "Delete item");
        assertEquals("Are you sure removing calibration Creek ?",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button must leave the calibration in place, so the row count stays at 1.
        AppDriver.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getCount());
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        DataControl db = new DataControl(AppDriver.app());
        // After confirming, no points remain under the old id and the scope list is empty.
        assertEquals(0, db.getCountCals(id));
        assertEquals(0, db.getAllScopes(true, true, false, false).size());
    }

    @Test
    public void aCalibrationUsedByASavedAnalysisIsNotDeleted() {
        Activity page = listWithOneCalibration(0, 1);
        ListView list = page.findViewById(R.id.lstview);
        DataSavUniv saved = new DataSavUniv();
        // Links a saved analysis to the calibration id read from the row's id column, so the later
        // delete must be refused and the row kept.
        saved.setRefScope(Uni.column(list, R.id.id).get(0));
        new DataControl(AppDriver.app()).addSavUniv(saved);
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error, delete saved analysis first!", AppDriver.toast());
        assertEquals(1, list.getCount());
    }

    @Test
    public void editingAConcentrationAndDisablingAPointRefitsTheCalibration() throws Exception {
        Activity page = listWithOneCalibration(0, 1, 2, 3);
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        // The points are read before editing, in stored order, because the edit screen's view ids
        // are derived from their database ids.
        List<DataCal> points = new DataControl(AppDriver.app()).getAllCals(id);
        AppDriver.contextMenu(list, 0, "Edit item");
        Activity edit = next();
        // Views on the edit screen are found by offsetting a point's id: +1000 for its
        // concentration field, +2000 for its enabled checkbox and +5000 for its update button.
        int second = Integer.parseInt(points.get(1).getId()), fourth = Integer.parseInt(points.get(3).getId());
        ((EditText) edit.findViewById(second + 1000)).setText("1.5");
        click(edit, second + 5000);
        assertEquals("Success on updating", AppDriver.toast());
        ((CheckBox) edit.findViewById(fourth + 2000)).setChecked(false);
        click(edit, fourth + 5000);
        assertEquals("Success on updating", AppDriver.toast());
        AppDriver.screenshot(edit, "uni-edit");

        AppDriver.clickRow(list, 0);
        Activity result = next();
        // With the fourth point disabled, three points remain in the fit.
        assertEquals("3", AppDriver.text(result, R.id.txtPts));
        // The expected line uses the edited concentration 1.5 and the first three points. Each
        // response is 255 minus the mean red value, so a mean of 205 gives 50.
        double[] conc = {0, 1.5, 2}, r = new double[3];
        for (int i = 0; i < 3; i++) r[i] = 255 - Uni.mean(points.get(i).getR());
        double[] fit = Uni.fit(conc, r);
        ListView eq = result.findViewById(R.id.lstViewEq);
        // The row is looked up by channel name because the equation rows are ordered by
        // correlation rather than by channel.
        int row = Uni.column(eq, R.id.canal).indexOf("Channel R");
        assertEquals(String.format("y = %.3f*x + %.3f @ r = %.3f", fit[0], fit[1], fit[2]),
                Uni.column(eq, R.id.equation).get(row));
    }
}
