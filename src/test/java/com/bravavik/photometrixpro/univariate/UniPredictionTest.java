/*
 * Tests prediction of sample concentrations from a stored calibration. predict() stores a
 * calibration of four standards and a set of two samples, picks the calibration and lands on
 * UniSampFinalPage, whose idRef and idSamp extras identify both records. Tests compare the shown
 * concentrations with Uni.predictR and open both chart pages. They also save the analysis under a
 * name through a dialog, reopen and delete it from the saved list, and check that saved analyses
 * of vector scopes are left out of that list.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavUniv;
import com.bravavik.photometrixpro.db.DataScope;
import com.bravavik.photometrixpro.univariate.Channel.UniEquation2Plot;
import com.bravavik.photometrixpro.univariate.Channel.UniEquationPlot;
import com.bravavik.photometrixpro.univariate.Channel.UniSampFinalPage;
import com.bravavik.photometrixpro.univariate.Channel.UniSavedPage;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.afree.chart.plot.XYPlot;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniPredictionTest {

    /** A calibration of standards 0..3 and samples at 0.5 and 2.5: returns the prediction screen. */
    private static Activity predict() {
        Uni.calibrate("Lab", 0, 1, 2, 3);
        Activity choose = Uni.sampleSet("Well", 0.5, 2.5);
        // The only stored calibration is the first row of the chooser.
        AppDriver.clickRow(choose.findViewById(R.id.lstView), 0);
        Activity result = next();
        assertEquals(UniSampFinalPage.class, result.getClass());
        return result;
    }

    private static String conc(String name, double x) {
        // Formats a concentration to three decimals, e.g. 0.5 gives "sample1 Conc.: 0.500".
        return name + " Conc.: " + String.format("%.3f", x);
    }

    /** Saves the analysis shown under a name. */
    private static void save(Activity result, String name) {
        click(result, R.id.btnSave);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void eachChannelPredictsTheSamplesFromItsLine() throws Exception {
        Activity result = predict();
        String cal = result.getIntent().getStringExtra("idRef"), set = result.getIntent().getStringExtra("idSamp");
        double[] x = Uni.predictR(cal, set);
        // Predicted values must lie within 0.1 of the true sample concentrations, 0.5 and 2.5.
        assertEquals(0.5, x[0], 0.1);
        assertEquals(2.5, x[1], 0.1);
        ExpandableListView lv = result.findViewById(R.id.lvExp);
        // There is one group per channel, eight in all, matching the eight fitted channels.
        assertEquals(8, lv.getExpandableListAdapter().getGroupCount());
        // Entry 0 of the red group is its header, and entries 1 and 2 are the samples in capture
        // order.
        List<String> red = Uni.group(lv, "Channel R\n");
        assertEquals(conc("sample1", x[0]), red.get(1));
        assertEquals(conc("sample2", x[1]), red.get(2));
        // The group is expanded and the looper run idle so the screenshot shows the child rows
        // laid out.
        lv.expandGroup(0);
        AppDriver.idle();
        AppDriver.screenshot(result, "uni-prediction");

        // After group 0 is expanded, flat position 1 is its first child, and clicking it opens the
        // chart page whose first data set holds the two samples.
        AppDriver.clickRow(lv, 1);
        Activity chart = next();
        assertEquals(UniEquation2Plot.class, chart.getClass());
        LineDataSet samples = (LineDataSet) ((LineChart) chart.findViewById(R.id.chart1)).getData().getDataSets().get(0);
        assertEquals("Samples", samples.getLabel());
        assertEquals(2, samples.getEntries().size());
        AppDriver.screenshot(chart, "uni-prediction-chart");
    }

    @Test
    public void theAFreeChartShowsTheSampleNamesOnOnePressAndHidesThemOnTheNext() {
        ExpandableListView lv = predict().findViewById(R.id.lvExp);
        lv.expandGroup(0);
        AppDriver.clickRow(lv, 1);
        // nextAs requires that the chart opened by this click is UniEquationPlot.
        Activity chart = AppDriver.nextAs(UniEquationPlot.class);
        // The plot is read by reflection from the activity's field named "plot".
        XYPlot plot = ReflectionHelpers.getField(chart, "plot");
        click(chart, R.id.btnInfo);
        // The first press adds two annotations, one per sample, and the second press removes both.
        assertEquals(2, plot.getAnnotations().size());
        click(chart, R.id.btnInfo);
        assertEquals(0, plot.getAnnotations().size());
    }

    @Test
    public void saveKeepsTheAnalysisUnderANameAndMailSendsTheResults() throws Exception {
        Uni.mailTo("chemist@lab.org");
        Activity result = predict();
        save(result, "june");
        assertEquals("Success on saving data!", AppDriver.toast());
        DataSavUniv saved = new DataControl(AppDriver.app()).getAllSavUniv().get(0);
        assertEquals("june", saved.getTip());
        assertEquals(result.getIntent().getStringExtra("idRef"), saved.getRefScope());
        assertEquals(result.getIntent().getStringExtra("idSamp"), saved.getRefSamp());

        AppDriver.sendsInBackground(() -> click(result, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        List<String> red = Uni.group(result.findViewById(R.id.lvExp), "Channel R\n");
        // The mail must contain the red group header, with its line break turned into a space,
        // followed by each sample line.
        assertTrue(Uni.onlyMail().contains(red.get(0).replace("\n", " ") + "\n" + red.get(1) + "\n" + red.get(2) + "\n"));
    }

    @Test
    public void aSavedAnalysisOpensWithTheSameResultsAndIsDeletedAfterAsking() {
        Activity result = predict();
        List<String> red = Uni.group(result.findViewById(R.id.lvExp), "Channel R\n");
        save(result, "june");
        click(Uni.channels(), R.id.btnSaved);
        Activity saved = next();
        assertEquals(UniSavedPage.class, saved.getClass());
        ListView list = saved.findViewById(R.id.lstView);
        assertEquals("[june]", Uni.column(list, R.id.tip).toString());
        AppDriver.clickRow(list, 0);
        Activity reopened = next();
        // Reopening the saved analysis must give exactly the red-channel lines shown before
        // saving.
        assertEquals(red, Uni.group(reopened.findViewById(R.id.lvExp), "Channel R\n"));
        // "Open item" on the same row must also lead to the result page.
        AppDriver.contextMenu(list, 0, "Open item");
        assertEquals(UniSampFinalPage.class, next().getClass());

        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertEquals(0, new DataControl(AppDriver.app()).getAllSavUniv().size());
    }

    @Test
    public void theChannelSavedPageLeavesOutVectorAnalyses() {
        Activity result = predict();
        save(result, "channel one");
        DataControl db = new DataControl(AppDriver.app());
        DataScope vector = new DataScope();
        // This scope is marked as a vector, so a saved analysis that refers to it must not appear
        // on the channel saved page.
        vector.setVector("true");
        DataSavUniv other = new DataSavUniv();
        other.setRefScope(String.valueOf(db.addScopeId(vector)));
        other.setTip("vector one");
        db.addSavUniv(other);
        click(Uni.channels(), R.id.btnSaved);
        ListView list = next().findViewById(R.id.lstView);
        assertEquals("[channel one]", Uni.column(list, R.id.tip).toString());
    }
}
