/*
 * Tests hierarchical clustering end to end: a colour set is stored through the PCA screens, Back
 * leads to the multivariate menu, the HCA list opens from there, and tapping a row opens the
 * dendrogram page. One test checks that each linkage joins the reds and the blues first and then
 * joins the two groups at its own height. The other checks the two-channel rule, histogram titles,
 * Back navigation, and mailing, editing and deleting a set.
 */
package com.bravavik.photometrixpro.hca.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.hca.Cluster;
import com.bravavik.photometrixpro.multivariate.MultiEditPage;
import com.bravavik.photometrixpro.multivariate.MultiPage;
import com.bravavik.photometrixpro.multivariate.MultiPcaPage;
import com.bravavik.photometrixpro.multivariate.Pca;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** HCA: the stored sets with a linkage choice, and the dendrogram of a set of two reds and two blues. */
@RunWith(RobolectricTestRunner.class)
public class HcaTest {
    // R, G, B: reds 20 apart, blues 30 apart, red-blue from 212.6 (red2-blue1) to 248.4 (red1-blue2)
    private static final int RED1 = 0xFFC82828, RED2 = 0xFFB42828, BLUE1 = 0xFF2828C8, BLUE2 = 0xFF2828E6;

    /** Stores a set of these colours from the PCA menu, then opens HCA from the multivariate menu. */
    private static MultiHcaPage hcaList(MultiPcaPage hub, int... colors) {
        // Opening the saved set and pressing Back twice, each time on the screen the previous step
        // started, leads to the multivariate menu.
        Pca.saved(hub, false, false, colors);
        AppDriver.click(hub, R.id.btnOpen);
        AppDriver.next().onBackPressed();
        AppDriver.next().onBackPressed();
        MultiPage menu = AppDriver.next();
        AppDriver.click(menu, R.id.btnHCA);
        return AppDriver.next();
    }

    private static MultiHcaPlotPage open(MultiHcaPage list, int linkage) {
        ((Spinner) list.findViewById(R.id.spinnerLinkage)).setSelection(linkage);
        AppDriver.clickRow(list.findViewById(R.id.lstview), 0);
        return AppDriver.next();
    }

    private static HashSet<String> leaves(Cluster c) {
        return new HashSet<>(c.getLeafNames());
    }

    @Test
    public void redsJoinFirstThenBluesThenTheGroupsEachLinkageAtItsOwnHeight() throws Exception {
        MultiHcaPage list = hcaList(Pca.hub(), RED1, BLUE1, RED2, BLUE2);
        AppDriver.click(list, R.id.rdbComp);
        // The R, G and B boxes are ticked, and the title later names them as "R - G - B".
        Pca.channels(list, R.id.ckbR, R.id.ckbG, R.id.ckbB);
        double[] last = new double[3];
        MultiHcaPlotPage plot = null;
        for (int linkage = 0; linkage < 3; linkage++) {
            plot = open(list, linkage);
            Cluster root = plot.root, a = root.getChildren().get(0), b = root.getChildren().get(1);
            // The root's child order is not fixed, so the red group is found by sample1 and the
            // other child is taken to be the blues.
            Cluster reds = leaves(a).contains("sample1") ? a : b, blues = reds == a ? b : a;
            assertEquals(new HashSet<>(Arrays.asList("sample1", "sample3")), leaves(reds));
            assertEquals(new HashSet<>(Arrays.asList("sample2", "sample4")), leaves(blues));
            // Heights are compared with a tolerance of 2, which absorbs the rounding in the colour
            // distances.
            assertEquals(20, reds.getDistance().getDistance(), 2);
            assertEquals(30, blues.getDistance().getDistance(), 2);
            last[linkage] = root.getDistance().getDistance();
            AppDriver.screenshot(plot, "hca-" + linkage);
        }
        assertEquals("Single Linkage: R - G - B", AppDriver.text(plot, R.id.txtTitle));
        // Average linkage gives the mean of the four red-blue distances, complete gives the
        // largest one (248.4) and single the smallest (212.6).
        assertEquals((226.3 + 248.4 + 212.6 + 236.0) / 4, last[0], 2);
        assertEquals(248.4, last[1], 2);
        assertEquals(212.6, last[2], 2);
    }

    @Test
    public void theListRefusesOneChannelOpensHistogramsAndSendsEditsAndDeletesASet() throws Exception {
        MultiHcaPage list = hcaList(Pca.hubMailingTo("chemist@lab.org"), RED1, BLUE1, RED2);
        ListView rows = list.findViewById(R.id.lstview);
        AppDriver.screenshot(list, "hca-list");
        ((CheckBox) list.findViewById(R.id.ckbHistoG)).setChecked(false);
        ((CheckBox) list.findViewById(R.id.ckbHistoB)).setChecked(false);
        // With only the R histogram ticked, the tap shows a toast and starts no screen.
        AppDriver.clickRow(rows, 0);
        assertEquals("Please, at least two channels are required!", AppDriver.toast());
        assertNull(AppDriver.nextIntent());

        ((CheckBox) list.findViewById(R.id.ckbHistoB)).setChecked(true);
        // Histograms R and B with index 0 give an average-linkage tree over all three samples.
        MultiHcaPlotPage plot = open(list, 0);
        assertEquals("Average Linkage: Hist. R - Hist. B", AppDriver.text(plot, R.id.txtTitle));
        assertEquals(3, plot.root.getLeafNames().size());
        // Back from the plot starts the list page again, which is the screen the next intent
        // names.
        plot.onBackPressed();
        assertEquals(MultiHcaPage.class.getName(), AppDriver.nextIntent().getComponent().getClassName());

        // The mail body has a header row of sample names, each followed by a tab, including the
        // last.
        AppDriver.sendsInBackground(() -> AppDriver.contextMenu(rows, 0, "Send item"));
        String mail = Pca.onlyMail();
        assertTrue(mail.startsWith("To: chemist@lab.org\nSubject: Multivariate samples\n"));
        assertTrue(mail.contains("\nsample1\tsample2\tsample3\t\n"));

        AppDriver.contextMenu(rows, 0, "Edit item");
        MultiEditPage edit = AppDriver.next();
        ((CheckBox) edit.findViewById(2002)).setChecked(false);
        // After the box with id 2002 is unticked and view 5002 is clicked, the set's tree holds
        // only sample1 and sample3, so sample2 has left the set.
        AppDriver.click(edit, 5002);
        assertEquals(Arrays.asList("sample1", "sample3"), open(list, 2).root.getLeafNames());

        AppDriver.contextMenu(rows, 0, "Delete item");
        // Confirming the delete empties the list, and Pca.samples("1") then counts 0.
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows.getCount());
        assertEquals(0, Pca.samples("1"));
    }
}
