/*
 * Checks the list of stored vector calibrations: opening a calibration by a tap or the context
 * menu, mailing it, deleting it after confirmation, editing which points are enabled, and copying
 * it to the multi-channel calibrations. Each test first makes one calibration named "Pond" through
 * listWithOneCalibration and works on that single row, checking the effects through DataControl
 * and the pages it opens.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCal;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.univariate.Channel.UniCalibFinalPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorCalibFinalPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorCalibPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniVectorListTest {

    /** A saved vector calibration, then back to the vector calibration list. */
    private static Activity listWithOneCalibration(double... concs) {
        Activity result = Uni.vectorCalibrate("Pond", concs);
        // Leaving the result page must land on the calibration list, which the assertion below
        // checks before the list is handed back to the test.
        result.onBackPressed();
        Activity page = next();
        assertEquals(UniVectorCalibPage.class, page.getClass());
        return page;
    }

    @Test
    public void aStoredCalibrationOpensAndGoesByEmail() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity page = listWithOneCalibration(0, 1, 2);
        ListView list = page.findViewById(R.id.lstview);
        // Exactly one row is listed, labelled with the calibration's "Pond" local.
        assertEquals("[Pond]", Uni.column(list, R.id.local).toString());
        AppDriver.clickRow(list, 0);
        assertEquals(UniVectorCalibFinalPage.class, next().getClass());
        AppDriver.contextMenu(list, 0, "Open item");
        // txtPts shows 3 because the calibration was made from three standards.
        assertEquals("3", AppDriver.text(next(), R.id.txtPts));
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(list, 0, "Send item"));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        assertTrue(Uni.onlyMail().contains("cal_1 - 0.0\t"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheCalibration() {
        Activity page = listWithOneCalibration(0, 1);
        ListView list = page.findViewById(R.id.lstview);
        // The hidden id column gives the calibration's database key, which is used to query its
        // points after the list changes.
        String id = Uni.column(list, R.id.id).get(0);
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        // Both the list row and the stored points must be gone after confirming.
        assertEquals(0, new DataControl(AppDriver.app()).getCountCals(id));
    }

    @Test
    public void disablingTheBlankMakesTheNextPointTheStoredBlank() {
        Activity page = listWithOneCalibration(0, 1, 2, 3);
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        DataControl db = new DataControl(AppDriver.app());
        List<DataCal> points = db.getAllCals(id);
        AppDriver.contextMenu(list, 0, "Edit item");
        Activity edit = next();
        // The editor numbers its views from each point's database id: the enable box is at id +
        // 2000 and the save button at id + 5000 (id 7 gives 2007 and 5007).
        int blank = Integer.parseInt(points.get(0).getId());
        ((CheckBox) edit.findViewById(blank + 2000)).setChecked(false);
        click(edit, blank + 5000);
        assertEquals("Success on updating", AppDriver.toast());
        AppDriver.clickRow(list, 0);
        Activity result = next();
        // One of the four standards is disabled, so three points remain.
        assertEquals("3", AppDriver.text(result, R.id.txtPts));
        // With the first point disabled, the stored blank must equal the mean of the second
        // point's channel values.
        assertEquals(Uni.mean(points.get(1).getR()), Double.parseDouble(db.getCalRes(id).getBlankR()), 1e-9);
        assertEquals(Uni.mean(points.get(1).getB()), Double.parseDouble(db.getCalRes(id).getBlankB()), 1e-9);
    }

    @Test
    public void copyToChannelsMakesAChannelCalibrationThatFitsThere() {
        Activity page = listWithOneCalibration(0, 1, 2);
        AppDriver.contextMenu(page.findViewById(R.id.lstview), 0, "Copy to Mult.Channels");
        assertEquals("Data copied successfully!", AppDriver.toast());
        Activity channel = Uni.calibPage();
        ListView list = channel.findViewById(R.id.lstview);
        // The copy keeps the name with " copied" appended and shows up in the channel calibration
        // list.
        assertEquals("[Pond copied]", Uni.column(list, R.id.local).toString());
        AppDriver.clickRow(list, 0);
        Activity result = next();
        assertEquals(UniCalibFinalPage.class, result.getClass());
        // The copied data is fitted again per channel, which gives eight equation rows while it
        // keeps the three points.
        assertEquals(8, ((ListView) result.findViewById(R.id.lstViewEq)).getCount());
        assertEquals("3", AppDriver.text(result, R.id.txtPts));
    }
}
