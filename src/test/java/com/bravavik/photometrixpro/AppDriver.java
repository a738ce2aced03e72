package com.bravavik.photometrixpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import mailer.MailServer;

/** Drives the app under Robolectric as a user would: from the launcher, by clicks, following each started screen. */
public final class AppDriver {
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user allows the camera and storage when the app asks. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the launcher activity the manifest names, lets the splash pass, and returns the screen reached. */
    public static Activity start() {
        grantPermissions();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", launch);
        open(launch);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return next();
    }

    /** Creates, starts and resumes the screen an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            showSurfaces(a.getWindow().getDecorView());
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the app just started as another page taking the same intent (the older chart pages). */
    public static <T extends Activity> T nextAs(Class<T> page) {
        Intent intent = nextIntent();
        assertNotNull("no screen started", intent);
        return open(intent.setClass(app(), page));
    }

    /** The intent of the next screen the app started, or null. */
    public static Intent nextIntent() {
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the next screen the app started. */
    public static <T extends Activity> T next() {
        Intent i = nextIntent();
        assertNotNull("no screen was started", i);
        return open(i);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(View v) {
        assertNotNull("no such view", v);
        v.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A device calls surfaceCreated when a SurfaceView appears; the camera screens open the camera there. */
    private static void showSurfaces(View v) {
        surfaces(v, true);
    }

    /** A device calls surfaceDestroyed when the user leaves a screen; the camera screens release the camera there. */
    public static void hideSurfaces(Activity a) {
        surfaces(a.getWindow().getDecorView(), false);
    }

    private static void surfaces(View v, boolean created) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
                if (created) c.surfaceCreated(holder);
                else c.surfaceDestroyed(holder);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) surfaces(g.getChildAt(i), created);
        }
    }

    /**
     * Does what a user does to send something (a click, a menu item) and checks that the screen did not
     * wait for the upload: background tasks are held until the action has returned, then run, and their
     * results reach the screen. A screen that waits on a task gets it after 3 s and fails the check.
     */
    public static void sendsInBackground(Runnable action) throws InterruptedException {
        Queue<Runnable> held = new ConcurrentLinkedQueue<>();
        AtomicBoolean waited = new AtomicBoolean();
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            held.add(r);
            new Thread(() -> {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
                if (held.remove(r)) {
                    waited.set(true);
                    r.run();
                }
            }).start();
        });
        try {
            action.run();
            assertFalse("the screen waited for the upload", waited.get());
            for (int round = 0; round < 5 && !held.isEmpty(); round++) {
                for (Runnable r; (r = held.poll()) != null; ) {
                    Thread t = new Thread(r);
                    t.start();
                    t.join();
                }
                idle();
            }
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** Starts the mail backend stand-in (once) and empties its outbox. */
    public static void startMailServer() throws Exception {
        MailServer.start();
        File[] old = MailServer.outbox().listFiles();
        if (old != null) for (File f : old) f.delete();
    }

    /** The messages the mail stand-in has kept, oldest first. */
    public static File[] mails() {
        File[] f = MailServer.outbox().listFiles((d, n) -> n.endsWith(".txt"));
        if (f == null) return new File[0];
        Arrays.sort(f);
        return f;
    }

    /** The row view a list shows at a position (after layout). */
    public static View row(ListView list, int position) {
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /** Taps a row of a list. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Long-presses a row of a list and picks the context menu item with the given title. */
    public static void contextMenu(ListView list, int position, String title) {
        list.showContextMenuForChild(row(list, position));
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no context menu", menu);
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(title)) {
                menu.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert dialog shown last. */
    public static void dialogButton(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        click(d.getButton(which));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Draws the screen to target/screens/NAME.png. */
    public static void screenshot(Activity a, String name) throws Exception {
        screenshot(a, new File("target/screens/" + name + ".png"));
    }

    /** Draws the screen to the given PNG file. */
    public static void screenshot(Activity a, File png) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
