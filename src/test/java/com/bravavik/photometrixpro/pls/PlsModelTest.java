/*
 * Robolectric tests of the PLS model page. They cover its figures for the grey calibration, the
 * factor table and the ways factors are chosen, Save under a typed name, the mailed report, and
 * the feature names the model leaves on the application. Most tests start from Pls.greyModel. One
 * test captures its own R/B calibration, so that two factors make a difference.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSavPlsCal;
import com.bravavik.photometrixpro.tools.PhotoMetrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The PLS model of a calibration: fit, factor table and factor choice, cross-validation, save, e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PlsModelTest {

    @Test
    public void oneFactorOfAGreySetIsTheStraightLineAndCrossValidates() throws Exception {
        MultiPlsCalibFinalPage model = Pls.greyModel(Pls.hub());
        // The fitted values 0.9, 2.3, 3.7 and 5.1 leave residuals of ±0.1 and ±0.3. RMSEC =
        // sqrt(0.2 / 4) = 0.22361.
        assertEquals("0.98000", AppDriver.text(model, R.id.txtR2));
        assertEquals("0.22361", AppDriver.text(model, R.id.txtRMSEC));
        ListView out = model.findViewById(R.id.lstViewOut);
        Pls.tab(model, 2);
        assertEquals("#3", Pls.cell(out, 3, R.id.txtName));
        assertEquals("4.00", Pls.cell(out, 3, R.id.txtCal));
        // Standard #3 is measured 4.00 and predicted 3 + 0.028 × 25 = 3.70.
        assertEquals("3.70", Pls.cell(out, 3, R.id.txtPredict));
        AppDriver.screenshot(model, "pls-model-output");

        Pls.tab(model, 0);
        AppDriver.click(model, R.id.btnRMSECV);
        // The RMSECV prompt is confirmed and its result awaited; the figure then appears on the
        // button itself.
        Pls.yesAndWait(model.btnRMSECV);
        assertEquals("0.38392", model.btnRMSECV.getText().toString());
        AppDriver.screenshot(model, "pls-model-data");
    }

    @Test
    public void theFactorTableGivesTheExplainedVarianceOfYAndXAndTheFactorsChangeTheFit() throws Exception {
        // R and B vary independently: two factors are the least-squares plane on R and B
        int[] colors = {Color.rgb(60, 128, 200), Color.rgb(120, 128, 60), Color.rgb(180, 128, 160), Color.rgb(240, 128, 100)};
        MultiPlsCalibCapture cap = Pls.capture(Pls.newCalib(Pls.hub(), 4, R.id.ckbR, R.id.ckbB), Pls.CONC, colors);
        AppDriver.click(cap, R.id.btnSave);
        MultiPlsCalibFinalPage model = AppDriver.next();
        String r2one = AppDriver.text(model, R.id.txtR2);
        AppDriver.click(model, R.id.btnAdd);
        assertEquals("2", AppDriver.text(model, R.id.txtFactors));
        String r2two = AppDriver.text(model, R.id.txtR2);
        assertTrue(Double.parseDouble(r2two) > Double.parseDouble(r2one));
        // There are only two channels, so a second press of Add stays at two factors.
        AppDriver.click(model, R.id.btnAdd);
        assertEquals("2", AppDriver.text(model, R.id.txtFactors));

        // the Y variance a model explains is its R2; with both factors all of X is explained
        Pls.tab(model, 1);
        ListView table = model.findViewById(R.id.lstViewProp);
        assertEquals("Dependent Proportion", Pls.cell(table, 0, R.id.txtDependent));
        assertEquals(percent(r2one), Pls.cell(table, 1, R.id.txtDependent));
        assertEquals(percent(r2two), Pls.cell(table, 2, R.id.txtDependent));
        // One factor does not explain all of R and B; two factors do.
        assertNotEquals("100.00", Pls.cell(table, 1, R.id.txtPredictor));
        assertEquals("100.00", Pls.cell(table, 2, R.id.txtPredictor));
        AppDriver.screenshot(model, "pls-model-factors");

        AppDriver.click(model, R.id.btnDel);
        assertEquals("1", AppDriver.text(model, R.id.txtFactors));
        assertEquals(r2one, AppDriver.text(model, R.id.txtR2));
        // The seekbar also sets the factor count, and setting it to 2 gives back the two-factor
        // R2.
        model.seekbar.setProgress(2);
        assertEquals(r2two, AppDriver.text(model, R.id.txtR2));
    }

    /**
     * Turns an R2 string into the table's percent format, so "0.98000" becomes "98.00".
     */
    private static String percent(String r2) {
        return String.format("%.2f", Double.parseDouble(r2) * 100);
    }

    @Test
    public void saveKeepsTheCalibrationUnderTheNameTyped() {
        MultiPlsCalibFinalPage model = Pls.greyModel(Pls.hub());
        AppDriver.click(model, R.id.btnSave);
        // Answers the name prompt that Save opens.
        Pls.answer("copper");
        assertEquals("Success on saving data!", AppDriver.toast());
        DataControl db = new DataControl(AppDriver.app());
        List<DataSavPlsCal> saved = db.getAllSavPlsCal();
        db.close();
        assertEquals(1, saved.size());
        assertEquals("copper", saved.get(0).getTip());
        // The saved analysis refers to the model's calibration and stores its four points and
        // settings.
        assertEquals(model.idRef, saved.get(0).getRefScope());
        assertEquals("11000000", saved.get(0).getChannel());
        assertEquals("true", saved.get(0).getAuto());
        assertEquals("4", saved.get(0).getPtos());
    }

    @Test
    public void emailMailsTheReport() throws Exception {
        MultiPlsCalibFinalPage model = Pls.greyModel(Pls.hubMailingTo("chemist@lab.org"));
        AppDriver.sendsInBackground(() -> AppDriver.click(model, R.id.btnEmail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pls.onlyMail();
        assertTrue(mail.startsWith("To: chemist@lab.org\nSubject: Multivariate PLS Calibration Info"));
        assertTrue(mail.contains("Channels: R - G\n"));
        assertTrue(mail.contains("R2 Calibration: 0.98000\nRMSEC: 0.22361\n"));
        // For the grey model's single factor, the mailed factor table gives 98.00 percent of Y,
        // its R2, and 100.00 percent of X.
        assertTrue(mail.contains("#Factor\tDependent Proportion\tPredictor Proportion\n#1\t98.00\t100.00\n"));
        assertTrue(mail.contains("#3\t4.00\t3.70\n"));
    }

    @Test
    public void theModelNamesItsFeaturesForTheCharts() {
        Pls.greyModel(Pls.hub());
        // Building the model sets the application's domain to the chosen channel names.
        assertArrayEquals(new String[]{"R", "G"}, ((PhotoMetrix) AppDriver.app()).getDomain());
    }
}
