package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.MainPage;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataControl;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import camera.ShadowPhoneCamera;

/** Shared steps of the PCA and HCA tests: reach the PCA menu, capture and store sets of colours, read lists. */
public final class Pca {
    private Pca() {
    }

    public static final int DARK = 0xFF3C3C3C, MID = 0xFF787878, LIGHT = 0xFFB4B4B4;

    /** The multivariate menu, opened from the main menu as the main menu opens it. */
    public static MultiPage menu() {
        assertEquals(MainPage.class, AppDriver.start().getClass());
        return AppDriver.open(new Intent(AppDriver.app(), MultiPage.class));
    }

    /** The PCA menu, from the multivariate menu. */
    public static MultiPcaPage hub() {
        AppDriver.click(menu(), R.id.btnPCA);
        return AppDriver.next();
    }

    /** The PCA menu after the user saved this e-mail address in Settings; the mail stand-in runs. */
    public static MultiPcaPage hubMailingTo(String email) throws Exception {
        AppDriver.startMailServer();
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.btnSettings);
        Activity settings = AppDriver.next();
        ((EditText) settings.findViewById(R.id.txtEmail)).setText(email);
        AppDriver.click(settings, R.id.btnSave);
        AppDriver.click(AppDriver.open(new Intent(AppDriver.app(), MultiPage.class)), R.id.btnPCA);
        return AppDriver.next();
    }

    /** The text of the only message the mail stand-in kept. */
    public static String onlyMail() throws Exception {
        File[] mails = AppDriver.mails();
        assertEquals(1, mails.length);
        return new String(Files.readAllBytes(mails[0].toPath()));
    }

    /** New sample set screen with the number of samples typed. */
    public static MultiSampPage newSet(MultiPcaPage hub, int samples) {
        AppDriver.click(hub, R.id.btnNew);
        MultiSampPage page = AppDriver.next();
        ((EditText) page.findViewById(R.id.txtPts)).setText(String.valueOf(samples));
        ((EditText) page.findViewById(R.id.txtLocal)).setText("lab");
        return page;
    }

    /** Photographs one colour per sample under the names offered (sample1, sample2, ...). */
    public static MultiSampCapture capture(MultiSampPage page, int... colors) {
        AppDriver.click(page, R.id.btnCapture);
        MultiSampCapture cap = AppDriver.next();
        for (int c : colors) {
            ShadowPhoneCamera.setScene(c);
            AppDriver.click(cap, R.id.btnCapture);
        }
        return cap;
    }

    /** A new set of these colours in the page's mode, saved: the PCA result. */
    public static MultiFinalPage saved(MultiPcaPage hub, boolean channels, boolean auto, int... colors) {
        MultiSampPage page = newSet(hub, colors.length);
        if (channels) AppDriver.click(page, R.id.rdbComp);
        if (auto) AppDriver.click(page, R.id.rdbAuto);
        AppDriver.click(capture(page, colors), R.id.btnSave);
        return AppDriver.next();
    }

    /** Ticks exactly the boxes given, unticks the others of the channel mode. */
    public static void channels(Activity a, int... ids) {
        for (int id : new int[]{R.id.ckbR, R.id.ckbG, R.id.ckbB, R.id.ckbH, R.id.ckbS, R.id.ckbV, R.id.ckbL, R.id.ckbI})
            ((CheckBox) a.findViewById(id)).setChecked(false);
        for (int id : ids) ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    /** The dialog shown last. */
    public static AlertDialog dialog() {
        AppDriver.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Number of stored samples of a set. */
    public static int samples(String ref) {
        DataControl db = new DataControl(AppDriver.app());
        int n = db.getAllMult(ref).size();
        db.close();
        return n;
    }

    /** Text of view `id` in row `row` of a list. */
    public static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
