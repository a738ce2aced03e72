/*
 * Reaches the settings screen from the launcher and checks its spinners, saving into the UserInfo
 * shared preferences, restoring defaults, rejecting a bad number, and backing up, deleting and
 * restoring PhotoMetrix.DB. openSettings and type are also used by SendDbTest.
 */
package com.bravavik.photometrixpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    /**
     * The screen is opened through the main menu's button, so it gets the same intent a user's tap
     * produces.
     */
    static Activity openSettings() {
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.btnSettings);
        return AppDriver.next();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void spinnersListTheCameraAndResolutionIsLockedTo640x480() {
        Activity s = openSettings();
        Spinner res = s.findViewById(R.id.spinnerResol);
        assertEquals("640 x 480", res.getSelectedItem());
        // These counts and selected items are the spinner contents a new screen shows before the
        // user changes anything.
        assertEquals(10, ((Spinner) s.findViewById(R.id.spinnerRoi)).getCount());
        assertEquals("auto", ((Spinner) s.findViewById(R.id.spinnerWB)).getItemAtPosition(0));
        assertEquals(5, ((Spinner) s.findViewById(R.id.spinnerFocus)).getCount());
        assertEquals("0", ((Spinner) s.findViewById(R.id.spinnerExposure)).getSelectedItem());
        // Choosing another resolution is undone: the spinner still shows 640 x 480 and a toast
        // explains the lock.
        res.setSelection(0);
        AppDriver.idle();
        assertEquals("640 x 480", res.getSelectedItem());
        assertEquals("This version allows only 640 x 480 resolution!", AppDriver.toast());
    }

    @Test
    public void saveStoresEveryKeyAndAReopenedScreenShowsThem() {
        Activity s = openSettings();
        type(s, R.id.txtPts, "7");
        type(s, R.id.txtEmail, "me@lab.org");
        type(s, R.id.txtTitle, "40");
        ((Spinner) s.findViewById(R.id.spinnerRoi)).setSelection(5);
        ((Spinner) s.findViewById(R.id.spinnerWB)).setSelection(2);
        ((RadioButton) s.findViewById(R.id.rdbOn)).setChecked(true);
        ((Switch) s.findViewById(R.id.switchSampleName)).setChecked(false);
        // A successful save shows a toast and finishes the screen, so isFinishing is true right
        // after the click.
        AppDriver.click(s, R.id.btnSave);
        assertEquals("Success on saving settings!!", AppDriver.toast());
        assertTrue(s.isFinishing());

        SharedPreferences p = s.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        assertEquals("7", p.getString("pts", ""));
        // ROI selection 5 is stored as the string "128", and the reopened screen shows it as "128
        // x 128".
        assertEquals("128", p.getString("roi", ""));
        // Width and height are written as two ints even though the resolution spinner was never
        // changed.
        assertEquals(640, p.getInt("camera_w", 0));
        assertEquals(480, p.getInt("camera_h", 0));
        assertEquals(2, p.getInt("wb", 0));
        // Checking rdbOn is stored as flash 1, and the "40" typed into txtTitle is stored as the
        // int tit.
        assertEquals(1, p.getInt("flash", 0));
        assertEquals(40, p.getInt("tit", 0));
        assertFalse(p.getBoolean("autoname", true));

        // A fresh screen built from the same intent proves the fields are read back from the
        // preferences rather than set to defaults.
        Activity again = AppDriver.open(s.getIntent());
        assertEquals("me@lab.org", ((EditText) again.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("128 x 128", ((Spinner) again.findViewById(R.id.spinnerRoi)).getSelectedItem());
        assertTrue(((RadioButton) again.findViewById(R.id.rdbOn)).isChecked());
    }

    @Test
    public void restoreDefaultsResetsTheFieldsAndABadNumberIsNotSaved() {
        Activity s = openSettings();
        type(s, R.id.txtPts, "9");
        ((Spinner) s.findViewById(R.id.spinnerRoi)).setSelection(7);
        // Restore resets the fields on screen to 6 points, a 64 x 64 ROI and flash off, without
        // saving them.
        AppDriver.click(s, R.id.btnRestore);
        assertEquals("6", ((EditText) s.findViewById(R.id.txtPts)).getText().toString());
        assertEquals("64 x 64", ((Spinner) s.findViewById(R.id.spinnerRoi)).getSelectedItem());
        assertTrue(((RadioButton) s.findViewById(R.id.rdbOff)).isChecked());

        // Text that is not a number in txtSize makes save fail with an "Error saving: " toast; the
        // screen stays open and no key is written, pts included.
        type(s, R.id.txtSize, "big");
        AppDriver.click(s, R.id.btnSave);
        assertTrue(AppDriver.toast().startsWith("Error saving: "));
        assertFalse(s.isFinishing());
        assertFalse(s.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE).contains("pts"));
    }

    @Test
    public void backupRestoreAndDeleteTheDatabase() throws Exception {
        // Writing one scope row and closing the control creates the database file before the
        // screen works on it.
        DataControl control = new DataControl(AppDriver.app());
        DataScope scope = new DataScope();
        scope.setLocal("lab");
        control.addScopeId(scope);
        control.close();
        File db = AppDriver.app().getDatabasePath("PhotoMetrix.DB");
        // The bytes are kept so that the backup and the restored file can both be compared with
        // them exactly.
        byte[] original = Files.readAllBytes(db.toPath());

        Activity s = openSettings();
        AppDriver.click(s, R.id.btnBackupDB);
        assertEquals("Backup Successful!", AppDriver.toast());
        // The backup is placed at the root of external storage under the database's own file name.
        File backup = new File(Environment.getExternalStorageDirectory(), "PhotoMetrix.DB");
        assertArrayEquals(original, Files.readAllBytes(backup.toPath()));

        // Delete removes the database file itself, not only its rows.
        AppDriver.click(s, R.id.btnDeleteDB);
        assertEquals("DB Deleted!", AppDriver.toast());
        assertFalse(db.exists());

        // Restore copies the backup back to the database path, giving the original bytes.
        AppDriver.click(s, R.id.btnRestoreDB);
        assertEquals("Import Successful!", AppDriver.toast());
        assertArrayEquals(original, Files.readAllBytes(db.toPath()));
    }
}
