/*
 * Checks the launch path: the splash hands over to MainPage, whose settings button opens
 * SettingsPage, and an EXIT extra sent to MainPage with CLEAR_TOP makes it finish at once.
 */
package com.bravavik.photometrixpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenMainMenuWhoseButtonOpensSettings() {
        Activity main = AppDriver.start();
        assertEquals(MainPage.class, main.getClass());
        AppDriver.click(main, R.id.btnSettings);
        assertEquals(SettingsPage.class, AppDriver.next().getClass());
    }

    @Test
    public void mainMenuReachedWithExitClosesTheApp() {
        AppDriver.start();
        Intent back = new Intent(AppDriver.app(), MainPage.class);
        // CLEAR_TOP together with EXIT true is the request that tells the main menu to close
        // instead of showing.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        back.putExtra("EXIT", true);
        assertTrue(AppDriver.open(back).isFinishing());
    }
}
