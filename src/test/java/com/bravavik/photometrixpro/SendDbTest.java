/*
 * Checks the settings screen's Send DB button against a local mail server. Before each test the
 * outbox is emptied and one scope row is written so the database file exists. The tests cover a
 * send whose attachment equals the database bytes, an empty address that sends nothing, and a
 * stopped server that produces an error toast while the screen still works.
 */
package com.bravavik.photometrixpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bravavik.photometrixpro.db.DataControl;
import com.bravavik.photometrixpro.db.DataScope;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import mailer.MailServer;

@RunWith(RobolectricTestRunner.class)
public class SendDbTest {

    @Before
    public void mail() throws Exception {
        AppDriver.startMailServer();
        // Adding a DataScope and closing the control creates PhotoMetrix.DB on disk, which the
        // first test then compares byte for byte.
        DataControl control = new DataControl(AppDriver.app());
        control.addScopeId(new DataScope());
        control.close();
    }

    @Test
    public void sendDbMailsTheDatabaseFileToTheTypedAddress() throws Exception {
        Activity s = SettingsPageTest.openSettings();
        SettingsPageTest.type(s, R.id.txtEmail, "chemist@lab.org");
        // sendsInBackground fails if the click blocks on the upload; the held task runs
        // afterwards, so the toast and the mail file exist before the checks.
        AppDriver.sendsInBackground(() -> AppDriver.click(s, R.id.btnSendDB));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        File[] mails = AppDriver.mails();
        assertEquals(1, mails.length);
        String text = new String(Files.readAllBytes(mails[0].toPath()));
        assertTrue(text.startsWith("To: chemist@lab.org\nSubject: PhotoMetrix DataBase dump"));
        // The server keeps each message as a .txt file and its attachment as a .bin file with the
        // same base name.
        File attached = new File(mails[0].getParentFile(), mails[0].getName().replace(".txt", ".bin"));
        assertArrayEquals(Files.readAllBytes(s.getDatabasePath("PhotoMetrix.DB").toPath()),
                Files.readAllBytes(attached.toPath()));
    }

    @Test
    public void withNoAddressNothingIsSent() {
        Activity s = SettingsPageTest.openSettings();
        ((EditText) s.findViewById(R.id.txtEmail)).setText("");
        AppDriver.click(s, R.id.btnSendDB);
        assertEquals("Please inform an email account!", AppDriver.toast());
        assertEquals(0, AppDriver.mails().length);
    }

    @Test
    public void withTheBackendDownTheUserSeesAnErrorAndGoesOn() throws Exception {
        // Stopping the server makes the upload fail; the Restore click afterwards shows the screen
        // still handles input, because txtPts is reset to its default.
        MailServer.stop();
        Activity s = SettingsPageTest.openSettings();
        SettingsPageTest.type(s, R.id.txtEmail, "chemist@lab.org");
        AppDriver.sendsInBackground(() -> AppDriver.click(s, R.id.btnSendDB));
        assertTrue(AppDriver.toast().startsWith("Error sending e-mail"));
        AppDriver.click(s, R.id.btnRestore);
        assertEquals("6", ((EditText) s.findViewById(R.id.txtPts)).getText().toString());
    }
}
