/*
 * Checks navigation around the univariate menu. The main page's button opens UniFirstPage, and
 * back from there returns to a finishing MainPage with the EXIT flag set. The channels hub opens
 * the help page, and back from the hub returns to UniFirstPage.
 */
package com.bravavik.photometrixpro.univariate;

import static com.bravavik.photometrixpro.AppDriver.click;
import static com.bravavik.photometrixpro.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.MainPage;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.univariate.Channel.UniHelpPage;
import com.bravavik.photometrixpro.univariate.Channel.UniPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniMenuTest {

    @Test
    public void univariateOpensItsMenuWhoseBackClosesTheApp() {
        Activity main = AppDriver.start();
        click(main, R.id.btnUni);
        Activity first = next();
        assertEquals(UniFirstPage.class, first.getClass());
        first.onBackPressed();
        Activity back = next();
        assertEquals(MainPage.class, back.getClass());
        // The EXIT extra together with isFinishing shows that back from the univariate menu closes
        // the app instead of redisplaying the main page.
        assertTrue(back.getIntent().getBooleanExtra("EXIT", false));
        assertTrue(back.isFinishing());
    }

    @Test
    public void channelsHubOpensHelpAndGoesBackToTheUnivariateMenu() throws Exception {
        Activity hub = Uni.channels();
        assertEquals(UniPage.class, hub.getClass());
        click(hub, R.id.btnHelp);
        Activity help = next();
        assertEquals(UniHelpPage.class, help.getClass());
        assertTrue(Uni.allText(help).contains("Calibration: type the number of standards"));
        AppDriver.screenshot(help, "uni-help");
        // Back is pressed on the hub, not on the help page, because the test checks where the
        // hub's own back leads.
        hub.onBackPressed();
        assertEquals(UniFirstPage.class, next().getClass());
    }
}
