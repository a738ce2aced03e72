package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.db.DataCalRes;
import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataSamp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

import camera.ShadowPhoneCamera;

/** Steps of the univariate module as a user takes them, and what the tests read back. */
public final class Uni {
    private Uni() {
    }

    /**
     * The picture colour of a standard of concentration c: the app's channel values (255 - mean)
     * are then R = 20 + 20c, G = 100 + 10c, B = 220 - 5c.
     */
    public static int standard(double c) {
        return Color.rgb((int) Math.round(235 - 20 * c), (int) Math.round(155 - 10 * c), (int) Math.round(35 + 5 * c));
    }

    /** Main menu -> Univariate -> Channels. */
    public static Activity channels() {
        Activity main = AppDriver.start();
        click(main, R.id.btnUni);
        Activity first = next();
        click(first, R.id.btnChannels);
        return next();
    }

    /** Main menu -> Univariate -> Vector. */
    public static Activity vector() {
        Activity main = AppDriver.start();
        click(main, R.id.btnUni);
        Activity first = next();
        click(first, R.id.btnVector);
        return next();
    }

    /** A new vector calibration from the start (the first standard is the blank), saved: returns the result. */
    public static Activity vectorCalibrate(String place, double... concs) {
        click(vector(), R.id.btnCalib);
        Activity cap = startCapture(next(), place, concs.length);
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
            AppDriver.dialogButton(DialogInterface.BUTTON_POSITIVE);
        for (double c : concs) {
            type(cap, R.id.txtConc, String.valueOf(c));
            shoot(cap, standard(c));
        }
        click(cap, R.id.btnSave);
        return next();
    }

    /** A new vector sample set from the start, saved: returns the screen that asks for a calibration. */
    public static Activity vectorSampleSet(String place, double... concs) {
        click(vector(), R.id.btnSamp);
        Activity cap = captureSamples(next(), place, concs);
        click(cap, R.id.btnSave);
        return next();
    }

    /** The mean R, G, B of a stored histogram set. */
    public static double[] rgb(String r, String g, String b) {
        return new double[]{mean(r), mean(g), mean(b)};
    }

    public static double distance(double[] a, double[] b) {
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    /** Channels hub -> Calibration. */
    public static Activity calibPage() {
        click(channels(), R.id.btnCalib);
        return next();
    }

    /** Main menu -> Univariate -> Channels -> Samples. */
    public static Activity sampPage() {
        click(channels(), R.id.btnSamp);
        return next();
    }

    /** Captures samples that are pictures of standard(c), named as the screen proposes. */
    public static Activity captureSamples(Activity setup, String place, double... concs) {
        Activity cap = startCapture(setup, place, concs.length);
        for (double c : concs) shoot(cap, standard(c));
        return cap;
    }

    /** A new sample set from the start, saved: returns the screen that asks for a calibration. */
    public static Activity sampleSet(String place, double... concs) {
        Activity cap = captureSamples(sampPage(), place, concs);
        click(cap, R.id.btnSave);
        return next();
    }

    /** Predicted concentration of each stored sample of a set, by a stored channel-R line. */
    public static double[] predictR(String calibration, String samples) {
        DataControl db = new DataControl(AppDriver.app());
        DataCalRes line = db.getAllCalRes(calibration).get(0);
        List<DataSamp> samp = db.getAllSamp(samples);
        double[] x = new double[samp.size()];
        for (int i = 0; i < x.length; i++)
            x[i] = (255 - mean(samp.get(i).getR()) - Double.parseDouble(line.getInter())) / Double.parseDouble(line.getSlope());
        return x;
    }

    /** The lines a group of an expandable list shows: its header, then its children. */
    public static List<String> group(ExpandableListView list, String headerStart) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (!a.getGroup(g).toString().startsWith(headerStart)) continue;
            List<String> out = new ArrayList<>();
            out.add(a.getGroup(g).toString());
            for (int c = 0; c < a.getChildrenCount(g); c++) out.add(a.getChild(g, c).toString());
            return out;
        }
        throw new AssertionError("no group " + headerStart);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills a new set's form (points, place) and starts the capture screen. */
    public static Activity startCapture(Activity setup, String place, int points) {
        type(setup, R.id.txtPts, String.valueOf(points));
        type(setup, R.id.txtLocal, place);
        click(setup, R.id.btnCapture);
        return next();
    }

    /** Takes one picture of a scene of the given colour. */
    public static void shoot(Activity capture, int color) {
        ShadowPhoneCamera.setScene(color);
        click(capture, R.id.btnCapture);
    }

    /** Captures standards of the given concentrations (pictures of standard(c)). */
    public static Activity captureStandards(Activity setup, String place, double... concs) {
        Activity cap = startCapture(setup, place, concs.length);
        for (double c : concs) {
            type(cap, R.id.txtConc, String.valueOf(c));
            shoot(cap, standard(c));
        }
        return cap;
    }

    /** A new calibration from the start, saved: returns the result screen. */
    public static Activity calibrate(String place, double... concs) {
        Activity cap = captureStandards(calibPage(), place, concs);
        click(cap, R.id.btnSave);
        return next();
    }

    /** The texts of one view of every row of a list (as its adapter binds them, scrolled or not). */
    public static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return out;
    }

    /** The mean of a stored histogram "n0,n1,...,n255". */
    public static double mean(String histogram) {
        String[] n = histogram.split(",");
        double sum = 0, count = 0;
        for (int i = 0; i < n.length; i++) {
            sum += i * Double.parseDouble(n[i]);
            count += Double.parseDouble(n[i]);
        }
        return sum / count;
    }

    /** Least squares y = a x + b: {a, b, Pearson r}. */
    public static double[] fit(double[] x, double[] y) {
        double mx = 0, my = 0, sxx = 0, syy = 0, sxy = 0;
        for (int i = 0; i < x.length; i++) {
            mx += x[i] / x.length;
            my += y[i] / x.length;
        }
        for (int i = 0; i < x.length; i++) {
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
            sxy += (x[i] - mx) * (y[i] - my);
        }
        return new double[]{sxy / sxx, my - sxy / sxx * mx, sxy / Math.sqrt(sxx * syy)};
    }

    /** All the text a screen shows. */
    public static String allText(Activity a) {
        StringBuilder out = new StringBuilder();
        allText(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void allText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allText(((ViewGroup) v).getChildAt(i), out);
    }

    /** Sets the e-mail account in the settings and starts the mail stand-in. */
    public static void mailTo(String email) throws Exception {
        AppDriver.startMailServer();
        AppDriver.app().getSharedPreferences("UserInfo", 0).edit().putString("email", email).commit();
    }

    /** The text of the only message the mail stand-in kept. */
    public static String onlyMail() throws Exception {
        File[] mails = AppDriver.mails();
        if (mails.length != 1) throw new AssertionError(mails.length + " mails");
        return new String(Files.readAllBytes(mails[0].toPath()));
    }

    /** The data attached to the only message. */
    public static byte[] attachment() throws Exception {
        File txt = AppDriver.mails()[0];
        return Files.readAllBytes(new File(txt.getParentFile(), txt.getName().replace(".txt", ".bin")).toPath());
    }

    /**
     * With the camera held by another app, a capture screen started from setup says so; tapping the
     * frame, pressing Capture (with a concentration where the screen asks one) and leaving it do nothing.
     */
    public static void busyCapture(Activity setup) {
        ShadowPhoneCamera.setBusy(true);
        try {
            Activity cap = startCapture(setup, "Lab", 2);
            assertEquals("init_camera: Fail to connect to camera service. Go to settings!", AppDriver.toast());
            click(cap, R.id.frame1);
            if (cap.findViewById(R.id.txtConc) != null) type(cap, R.id.txtConc, "0");
            click(cap, R.id.btnCapture);
            assertEquals("1/2", AppDriver.text(cap, R.id.txtCount));
            AppDriver.hideSurfaces(cap);
        } finally {
            ShadowPhoneCamera.setBusy(false);
        }
    }
}
