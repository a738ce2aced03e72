package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.MainPage;
import com.bravavik.photometrixpro.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import camera.ShadowPhoneCamera;

/** Steps of the PLS tests as a user takes them, and what they read back. */
final class Pls {
    private Pls() {
    }

    /** A grey picture: JPEG keeps it exactly, so R = G = B = v in the stored histograms. */
    static int grey(int v) {
        return Color.rgb(v, v, v);
    }

    /** Main menu -> Multivariate -> PLS. */
    static MultiPlsPage hub() {
        return pls(AppDriver.start());
    }

    private static MultiPlsPage pls(Activity main) {
        assertEquals(MainPage.class, main.getClass());
        AppDriver.click(main, R.id.btnMulti);
        Activity menu = AppDriver.next();
        AppDriver.click(menu, R.id.btnPLS);
        return AppDriver.next();
    }

    /** The PLS menu after the user saved this e-mail address in Settings; the mail stand-in runs. */
    static MultiPlsPage hubMailingTo(String email) throws Exception {
        AppDriver.startMailServer();
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.btnSettings);
        Activity settings = AppDriver.next();
        ((EditText) settings.findViewById(R.id.txtEmail)).setText(email);
        AppDriver.click(settings, R.id.btnSave);
        return pls(main);
    }

    /** New calibration set screen with the number of points typed and exactly these channels ticked. */
    static MultiPlsCalibPage newCalib(MultiPlsPage hub, int points, int... channels) {
        AppDriver.click(hub, R.id.btnNewCal);
        MultiPlsCalibPage page = AppDriver.next();
        ((EditText) page.findViewById(R.id.txtPts)).setText(String.valueOf(points));
        ((EditText) page.findViewById(R.id.txtLocal)).setText("lab");
        channels(page, channels);
        return page;
    }

    /** Ticks exactly the component boxes given. */
    static void channels(Activity a, int... ids) {
        for (int id : new int[]{R.id.ckbR, R.id.ckbG, R.id.ckbB, R.id.ckbH, R.id.ckbS, R.id.ckbV, R.id.ckbL, R.id.ckbI})
            ((CheckBox) a.findViewById(id)).setChecked(false);
        for (int id : ids) ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    /** Photographs standard i in colour colors[i] with concentration concs[i]. */
    static MultiPlsCalibCapture capture(MultiPlsCalibPage page, String[] concs, int... colors) {
        AppDriver.click(page, R.id.btnCapture);
        MultiPlsCalibCapture cap = AppDriver.next();
        for (int i = 0; i < colors.length; i++) {
            ((EditText) cap.findViewById(R.id.txtConc)).setText(concs[i]);
            ShadowPhoneCamera.setScene(colors[i]);
            AppDriver.click(cap, R.id.btnCapture);
        }
        return cap;
    }

    /** A calibration of grey standards on channels R and G (autoscaled), saved: the PLS model. */
    static MultiPlsCalibFinalPage model(MultiPlsPage hub, String[] concs, int... greys) {
        int[] colors = new int[greys.length];
        for (int i = 0; i < greys.length; i++) colors[i] = grey(greys[i]);
        MultiPlsCalibCapture cap = capture(newCalib(hub, greys.length, R.id.ckbR, R.id.ckbG), concs, colors);
        AppDriver.click(cap, R.id.btnSave);
        return AppDriver.next();
    }

    static final String[] CONC = {"1", "2", "4", "5"};

    /**
     * Greys 50, 100, 150, 200 make R = G, so one factor is the straight line of conc on the grey:
     * slope 350 / 12500 = 0.028, fits 0.9, 2.3, 3.7, 5.1, R2 = 350^2 / (12500 * 10) = 0.98,
     * RMSEC = sqrt(0.2 / 4). Leaving each point out gives the residuals e / (1 - h) with leverages
     * h = 0.7, 0.3, 0.3, 0.7: 1/3, 3/7, 3/7, 1/3, so RMSECV = sqrt((2/9 + 18/49) / 4) = 0.38392.
     */
    static MultiPlsCalibFinalPage greyModel(MultiPlsPage hub) {
        return model(hub, CONC, 50, 100, 150, 200);
    }

    /** The grey model saved under the name "copper". */
    static MultiPlsCalibFinalPage savedGreyModel(MultiPlsPage hub) {
        MultiPlsCalibFinalPage model = greyModel(hub);
        AppDriver.click(model, R.id.btnSave);
        answer("copper");
        return model;
    }

    /**
     * The sample sets screen from the hub, a new set of `count` samples, the first captured as grey
     * pictures with these concentrations (null: unknown), under the names the screen proposes.
     */
    static MultiPlsSampCapture samples(MultiPlsPage hub, int count, String[] concs, int... greys) {
        AppDriver.click(hub, R.id.btnSamp);
        MultiPlsSampPage page = AppDriver.next();
        ((EditText) page.findViewById(R.id.txtPts)).setText(String.valueOf(count));
        ((EditText) page.findViewById(R.id.txtLocal)).setText("river");
        if (concs == null) AppDriver.click(page, R.id.toggleConc);
        AppDriver.click(page, R.id.btnCapture);
        MultiPlsSampCapture cap = AppDriver.next();
        for (int i = 0; i < greys.length; i++) {
            if (concs != null) ((EditText) cap.findViewById(R.id.txtConc)).setText(concs[i]);
            ShadowPhoneCamera.setScene(grey(greys[i]));
            AppDriver.click(cap, R.id.btnCapture);
        }
        return cap;
    }

    /** Picks row `row` of the saved calibrations and asks for the samples' predictions (RMSEP). */
    static MultiPlsSampFinalPage predict(MultiPlsSampCalPage cals, int row) throws Exception {
        AppDriver.clickRow(cals.findViewById(R.id.lstView), row);
        return predicted(AppDriver.next());
    }

    /** Waits for the sample set to load, then taps RMSEP and waits for its value. */
    static MultiPlsSampFinalPage predicted(MultiPlsSampFinalPage result) throws Exception {
        waitUntil(() -> result.sample != null);
        AppDriver.click(result, R.id.btnRMSEP);
        waitUntil(() -> !result.btnRMSEP.getText().toString().equals("CALC"));
        return result;
    }

    /**
     * Shows one tab of a screen's TabHost; Robolectric's TabHost keeps every tab's content shown,
     * a device shows only the current one.
     */
    static void tab(Activity a, int index) {
        TabHost host = a.findViewById(R.id.host);
        host.setCurrentTab(index);
        for (int i = 0; i < host.getTabContentView().getChildCount(); i++)
            host.getTabContentView().getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        AppDriver.idle();
    }

    /** Presses the dialog's "Yes" and waits for the work it hands to a thread to reach the screen. */
    static void yesAndWait(TextView busy) throws Exception {
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> !busy.getText().toString().equals("Processing..."));
    }

    /** Lets the screen's threads post their work to the main looper until the condition holds. */
    static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Types into the text box of the dialog shown last and presses its positive button. */
    static void answer(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        editText(d.getWindow().getDecorView()).setText(text);
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** The text of the only message the mail stand-in kept. */
    static String onlyMail() throws Exception {
        File[] mails = AppDriver.mails();
        assertEquals(1, mails.length);
        return new String(Files.readAllBytes(mails[0].toPath()));
    }

    /** Text of view `id` in row `row` of a list. */
    static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
