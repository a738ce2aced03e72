/*
 * Checks vector sample analysis: sample sets are measured against a stored vector calibration, and
 * each concentration is predicted from the sample's colour distance to the stored blank. predict
 * builds standards 0 to 3 and two samples and opens the prediction page. expected recomputes the
 * predictions from the database alone, so the page's numbers can be compared with an independent
 * result. Other tests save and reopen analyses, keep channel analyses out of the saved list, and
 * open, mail, edit, copy and delete stored sample sets from sampleList's page.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCalRes;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.db.DataSavUniv;
import com.bravavik.photometrixpro.tools.PhotoMetrix;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorEquation2Plot;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorSampCalibPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorSampFinalPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorSampPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorSavedPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniVectorSamplesTest {

    /** A vector calibration of standards 0..3 and samples at 0.5 and 2.5: returns the prediction screen. */
    private static Activity predict() {
        Uni.vectorCalibrate("Lab", 0, 1, 2, 3);
        Activity choose = Uni.vectorSampleSet("Well", 0.5, 2.5);
        assertEquals(UniVectorSampCalibPage.class, choose.getClass());
        // Picking the first calibration in the chooser, the only one made here, opens the
        // prediction page.
        AppDriver.clickRow(choose.findViewById(R.id.lstView), 0);
        Activity result = next();
        assertEquals(UniVectorSampFinalPage.class, result.getClass());
        return result;
    }

    /** Predicted concentrations by the stored line and blank of a vector calibration. */
    private static double[] expected(String calibration, String samples) {
        DataControl db = new DataControl(AppDriver.app());
        DataCalRes line = db.getCalRes(calibration);
        // The blank is kept as three strings, one per colour channel, so each one is parsed
        // separately.
        double[] blank = {Double.parseDouble(line.getBlankR()), Double.parseDouble(line.getBlankG()), Double.parseDouble(line.getBlankB())};
        List<DataSamp> samp = db.getAllSamp(samples);
        double[] x = new double[samp.size()];
        // Each sample's distance to the blank is run back through the line, x = (d - intercept) /
        // slope; for example, d = 57.3, intercept 0.03 and slope 22.9 give about 2.5.
        for (int i = 0; i < x.length; i++)
            x[i] = (Uni.distance(Uni.rgb(samp.get(i).getR(), samp.get(i).getG(), samp.get(i).getB()), blank)
                    - Double.parseDouble(line.getInter())) / Double.parseDouble(line.getSlope());
        return x;
    }

    private static void save(Activity result, String name) {
        click(result, R.id.btnSave);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static Activity sampleList() {
        // A two-sample set at concentrations 1 and 2 is made first, so the sample list opened from
        // the hub has one row.
        Uni.vectorSampleSet("Well", 1, 2);
        click(Uni.vector(), R.id.btnSamp);
        Activity page = next();
        assertEquals(UniVectorSampPage.class, page.getClass());
        return page;
    }

    @Test
    public void aClearedSampleCountIsRefusedBeforeTheCaptureScreen() {
        click(Uni.vector(), R.id.btnSamp);
        Activity setup = next();
        // A tap on the count field is expected to leave it empty, so Capture has to refuse.
        click(setup.findViewById(R.id.txtPts));
        click(setup, R.id.btnCapture);
        assertEquals("Please inform the number of samples!", AppDriver.toast());
        // A null next intent shows that the capture screen was never started.
        assertNull(AppDriver.nextIntent());
    }

    @Test
    public void samplesArePredictedFromTheDistanceToTheBlankAndCharted() throws Exception {
        Activity result = predict();
        String set = result.getIntent().getStringExtra("idSamp");
        // The vector flag of the sample set's scope is stored as the string "true".
        assertEquals("true", new DataControl(AppDriver.app()).getScope(set).getVector());
        double[] x = expected(result.getIntent().getStringExtra("idRef"), set);
        // A tolerance of 0.1 is allowed because the predictions come from captured pictures and a
        // fitted line.
        assertEquals(0.5, x[0], 0.1);
        assertEquals(2.5, x[1], 0.1);
        ListView list = result.findViewById(R.id.lstView);
        // The page must show the same predictions, formatted to three decimals, in sample order.
        assertEquals(String.format("[Concentration = %.3f, Concentration = %.3f]", x[0], x[1]), Uni.column(list, R.id.conc).toString());
        assertEquals("[sample1, sample2]", Uni.column(list, R.id.name).toString());
        // txtPts shows the calibration's four standards.
        assertEquals("4", AppDriver.text(result, R.id.txtPts));
        AppDriver.screenshot(result, "uni-vector-prediction");

        AppDriver.clickRow(list, 1);
        assertEquals(UniVectorEquation2Plot.class, next().getClass());
        click(result, R.id.btnPlot);
        Activity all = next();
        // The plot button opens a chart whose "id" extra is "-1", unlike the chart a row opens.
        assertEquals("-1", all.getIntent().getStringExtra("id"));
        AppDriver.screenshot(all, "uni-vector-prediction-chart");
    }

    @Test
    public void saveKeepsTheAnalysisAndMailSendsEachSamplesConcentration() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = predict();
        save(result, "july");
        assertEquals("Success on saving data!", AppDriver.toast());
        // The saved analysis is stored under the name typed into the dialog.
        assertEquals("july", new DataControl(AppDriver.app()).getAllSavUniv().get(0).getTip());
        AppDriver.sendsInBackground(() -> click(result, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        List<String> conc = Uni.column(result.findViewById(R.id.lstView), R.id.conc);
        // Each sample is mailed on its own line as its name, a space and the concentration text
        // shown in the list.
        assertTrue(Uni.onlyMail().contains("sample1 " + conc.get(0) + "\nsample2 " + conc.get(1) + "\n"));
    }

    @Test
    public void savedVectorAnalysesOpenAndDeleteAndLeaveOutChannelOnes() {
        Activity result = predict();
        List<String> conc = Uni.column(result.findViewById(R.id.lstView), R.id.conc);
        save(result, "july");
        DataControl db = new DataControl(AppDriver.app());
        // A channel scope (vector "false") and a saved analysis that refers to it are written
        // straight into the database, so the saved page has something to leave out.
        DataScope channel = new DataScope();
        channel.setVector("false");
        DataSavUniv other = new DataSavUniv();
        other.setRefScope(String.valueOf(db.addScopeId(channel)));
        db.addSavUniv(other);
        click(Uni.vector(), R.id.btnSaved);
        Activity saved = next();
        assertEquals(UniVectorSavedPage.class, saved.getClass());
        ListView list = saved.findViewById(R.id.lstView);
        // Only the vector analysis named "july" may be listed.
        assertEquals("[july]", Uni.column(list, R.id.tip).toString());
        AppDriver.clickRow(list, 0);
        // Reopening the saved analysis must show the same concentrations as before it was saved.
        assertEquals(conc, Uni.column(next().findViewById(R.id.lstView), R.id.conc));
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aStoredSampleSetOpensAndGoesByEmail() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity page = sampleList();
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        AppDriver.clickRow(list, 0);
        assertEquals(UniVectorSampCalibPage.class, next().getClass());
        // Opening a set records its id as the application's current sample set.
        assertEquals(id, ((PhotoMetrix) AppDriver.app()).getSamp());
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(list, 0, "Send item"));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        assertTrue(Uni.onlyMail().contains("sample1\t"));
    }

    @Test
    public void aStoredSampleSetIsEditedCopiedToChannelsAndDeleted() {
        Activity page = sampleList();
        ListView list = page.findViewById(R.id.lstview);
        String id = Uni.column(list, R.id.id).get(0);
        DataControl db = new DataControl(AppDriver.app());
        // The editor's views are numbered from the first sample's database id: the name field is
        // at id + 3000, the enable box at id + 2000 and the save button at id + 5000.
        int first = Integer.parseInt(db.getAllSamp(id).get(0).getId());
        AppDriver.contextMenu(list, 0, "Edit item");
        Activity edit = next();
        ((EditText) edit.findViewById(first + 3000)).setText("lake");
        ((CheckBox) edit.findViewById(first + 2000)).setChecked(false);
        click(edit, first + 5000);
        assertEquals("Success on updating", AppDriver.toast());
        assertEquals("lake", db.getAllSamp(id).get(0).getName());
        // After one of the two samples is disabled, only one point is counted.
        assertEquals(1, db.getPointsSamp(id));

        AppDriver.contextMenu(list, 0, "Copy to Mult.Channels");
        assertEquals("Data copied successfully!", AppDriver.toast());
        ListView channel = Uni.sampPage().findViewById(R.id.lstview);
        // The copy appears in the channel sample list with " copied" added to its name.
        assertEquals("[Well copied]", Uni.column(channel, R.id.local).toString());

        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        // Deleting removes the stored samples as well as the list row.
        assertEquals(0, db.getAllSamp(id).size());
    }
}
