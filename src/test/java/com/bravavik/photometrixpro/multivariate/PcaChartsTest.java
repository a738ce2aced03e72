/*
 * Drives the PCA chart screens from one saved result and checks their titles and mailed text
 * against what the result list and the application object hold. Each test saves the PCA hub's mail
 * address in Settings through Pca.hubMailingTo. It then saves a channel-mode set of red, mid grey
 * and blue, and opens a chart. Expected titles are built by pc() from the result's own variance
 * cells, so they follow whatever figures the analysis produced. Mail checks go through
 * Pca.onlyMail, which fails unless exactly one message was kept.
 */
package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.tools.PhotoMetrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** PCA charts: scores, loadings, biplot, the PC arrows and the mail of the picture. */
@RunWith(RobolectricTestRunner.class)
public class PcaChartsTest {

    /** "PCn (var%)" as the result lists component n. */
    private static String pc(MultiFinalPage result, int n) {
        // Component n sits in row n - 1 of the result list. The var cell reads like "Var: 50.00%",
        // so substring(5) drops the five-character "Var: " prefix, giving for example "PC1
        // (50.00%)".
        String var = Pca.cell(result.findViewById(R.id.lstViewPca), n - 1, R.id.var);
        return "PC" + n + " (" + var.substring(5) + ")";
    }

    private static String scoreLine(int sample, int x, int y) {
        // The expected score line is rebuilt from the application's getVt matrix, one row per
        // sample and one column per component. It joins the two coordinates with a tab between
        // newlines, in Java's default double-to-text form.
        double[][] vt = ((PhotoMetrix) AppDriver.app()).getVt();
        return "\n" + vt[sample][x] + "\t" + vt[sample][y] + "\n";
    }

    @Test
    public void scoresLoadingsAndBiplotFollowTheArrowsAndTheBiplotIsMailed() throws Exception {
        MultiPcaPage hub = Pca.hubMailingTo("chemist@lab.org");
        MultiFinalPage result = Pca.saved(hub, true, false, 0xFFC83232, Pca.MID, 0xFF3232C8);

        // Scores start on PC1 x PC2, with X named first in the title.
        AppDriver.click(result, R.id.btnScore);
        MultiEquation2Plot scores = AppDriver.next();
        assertEquals("Scores " + pc(result, 1) + " x " + pc(result, 2), AppDriver.text(scores, R.id.txtTitle));
        AppDriver.screenshot(scores, "pca-scores");
        // With three components, adding to Y moves it from PC2 to PC3. Taking one from X at PC1 is
        // expected to land on PC3, so the X index wraps round to the last component.
        AppDriver.click(scores, R.id.btnAddY);
        AppDriver.click(scores, R.id.btnDelX);
        assertEquals("Scores " + pc(result, 3) + " x " + pc(result, 3), AppDriver.text(scores, R.id.txtTitle));

        AppDriver.click(result, R.id.btnLoad);
        MultiEquation2Plot loadings = AppDriver.next();
        // A loadings chart names a single component, and adding to X moves it from PC1 to PC2. Its
        // Y button is disabled.
        AppDriver.click(loadings, R.id.btnAddX);
        assertEquals("Loadings " + pc(result, 2), AppDriver.text(loadings, R.id.txtTitle));
        assertFalse(loadings.findViewById(R.id.btnAddY).isEnabled());

        AppDriver.click(result, R.id.btnBiplot);
        MultiEquation2Plot biplot = AppDriver.next();
        assertEquals("Biplot " + pc(result, 1) + " x " + pc(result, 2), AppDriver.text(biplot, R.id.txtTitle));
        AppDriver.screenshot(biplot, "pca-biplot");
        // The mail is sent off the main thread, so the click runs inside sendsInBackground before
        // the toast and the kept message are read.
        AppDriver.sendsInBackground(() -> AppDriver.click(biplot, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pca.onlyMail();
        assertTrue(mail.contains("\nBiplot " + pc(result, 1) + " x " + pc(result, 2) + "\n\nPC1\tPC2\n"));
        // Sample index 2 is the third captured colour, the blue one. Its PC1 and PC2 scores must
        // appear as one tab-separated line.
        assertTrue(mail.contains(scoreLine(2, 0, 1)));
        // A second PC1/PC2 header follows two blank lines, so the biplot mail carries a second
        // table after the scores.
        assertTrue(mail.contains("\n\n\nPC1\tPC2\n"));
        // The attachment is kept beside the text under the same name with .bin in place of .txt.
        // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker.
        byte[] picture = Files.readAllBytes(new File(AppDriver.mails()[0].getPath().replace(".txt", ".bin")).toPath());
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
    }

    @Test
    public void theFreeChartPageDrawsAndMailsTheScores() throws Exception {
        MultiPcaPage hub = Pca.hubMailingTo("chemist@lab.org");
        MultiFinalPage result = Pca.saved(hub, true, false, 0xFFC83232, Pca.MID, 0xFF3232C8);
        // The free chart page is opened directly with the extra op set to "1". The assertions that
        // follow expect it to draw the scores of the last result, with PC1 x PC2 in its title
        // field.
        MultiEquationPlot plot = AppDriver.open(new Intent(AppDriver.app(), MultiEquationPlot.class).putExtra("op", "1"));
        assertEquals("Scores " + pc(result, 1) + " x " + pc(result, 2), plot.title);
        AppDriver.screenshot(plot, "pca-freechart");
        AppDriver.sendsInBackground(() -> AppDriver.click(plot, R.id.btnMail));
        assertEquals("Email sent to chemist@lab.org", AppDriver.toast());
        String mail = Pca.onlyMail();
        assertTrue(mail.contains("\nScores " + pc(result, 1) + " x " + pc(result, 2) + "\n\nPC1\tPC2\n"));
        // Here the first sample's (index 0) scores on PC1 and PC2 are checked.
        assertTrue(mail.contains(scoreLine(0, 0, 1)));
    }
}
