/*
 * A Robolectric test walks from the main menu into the multivariate menu. It checks that the ad
 * banner is visible, that each button opens its screen, that back from PLS returns to this menu,
 * and that back from the menu returns to MainPage with FLAG_ACTIVITY_CLEAR_TOP so that MainPage
 * finishes.
 */
package com.bravavik.photometrixpro.pls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.MainPage;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.hca.visualization.MultiHcaPage;
import com.bravavik.photometrixpro.multivariate.MultiPage;
import com.bravavik.photometrixpro.multivariate.MultiPcaPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The multivariate menu from the main menu: its three screens, and back closing the app. */
@RunWith(RobolectricTestRunner.class)
public class PlsMenuTest {

    @Test
    public void theMultivariateMenuOpensPcaPlsAndHcaAndBackClosesTheApp() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.click(main, R.id.btnMulti);
        MultiPage menu = AppDriver.next();
        View banner = menu.findViewById(R.id.adView);
        // The banner must be both shown and laid out with a height.
        assertTrue(banner.isShown() && banner.getHeight() > 0);
        AppDriver.screenshot(menu, "multivariate-menu");
        AppDriver.click(menu, R.id.btnPCA);
        // The menu stays usable after each click, so the same menu object opens all three screens
        // one after another.
        assertEquals(MultiPcaPage.class, AppDriver.next().getClass());
        AppDriver.click(menu, R.id.btnHCA);
        assertEquals(MultiHcaPage.class, AppDriver.next().getClass());
        AppDriver.click(menu, R.id.btnPLS);
        MultiPlsPage pls = AppDriver.next();
        pls.onBackPressed();
        assertEquals(MultiPage.class, AppDriver.next().getClass());

        menu.onBackPressed();
        // Back from the menu does not simply finish. It sends an intent to MainPage, read here
        // before it is opened.
        Intent back = AppDriver.nextIntent();
        assertEquals(MainPage.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity closing = AppDriver.open(back);
        // MainPage opened with this intent is already finishing, which is how the app closes.
        assertTrue(closing.isFinishing());
    }
}
