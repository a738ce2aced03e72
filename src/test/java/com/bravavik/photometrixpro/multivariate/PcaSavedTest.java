/*
 * Covers the list of saved PCA analyses, the help page and the back step from the PCA menu. The
 * first test saves an autoscaled four-colour result under a name. It reopens that result from the
 * saved list and compares a figure, then deletes it through the context menu, first declining and
 * then confirming. The second test reads the help text and presses back on the hub.
 */
package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved analyses (open, delete after asking), the help page and the way back to the multivariate menu. */
@RunWith(RobolectricTestRunner.class)
public class PcaSavedTest {

    @Test
    public void aSavedAnalysisReopensTheSameResultAndIsDeletedAfterAsking() throws Exception {
        MultiPcaPage hub = Pca.hub();
        // The four colours are in channel mode with autoscaling on, shown later as "Autoscale".
        MultiFinalPage result = Pca.saved(hub, true, true, 0xFFC83232, 0xFF50C878, 0xFF2850DC, 0xFFB4B43C);
        // The second component's eigenvalue is kept to prove that reopening rebuilds the same
        // analysis.
        String eigen = Pca.cell(result.findViewById(R.id.lstViewPca), 1, R.id.eigen);
        AppDriver.click(result, R.id.btnSave);
        ((EditText) shadowOf(Pca.dialog()).getView()).setText("four colours");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);

        // The saved list is reached from the same hub instance that produced the result.
        AppDriver.click(hub, R.id.btnSaved);
        MultiSavedPage saved = AppDriver.next();
        ListView list = saved.findViewById(R.id.lstView);
        assertEquals("four colours", Pca.cell(list, 0, R.id.tip));
        assertEquals("Autoscale", Pca.cell(list, 0, R.id.method));
        AppDriver.screenshot(saved, "pca-saved");
        AppDriver.clickRow(list, 0);
        MultiFinalPage again = AppDriver.next();
        assertEquals("Autoscale", AppDriver.text(again, R.id.txtMethod));
        // The reopened result keeps all four samples and the autoscale method.
        assertEquals("4", AppDriver.text(again, R.id.txtPts));
        assertEquals(eigen, Pca.cell(again.findViewById(R.id.lstViewPca), 1, R.id.eigen));

        // The confirmation names the analysis. The negative button keeps it in the list, and the
        // positive one removes it from the list at once.
        AppDriver.contextMenu(list, 0, "Delete item");
        assertEquals("Are you sure to delete saved analysis 'four colours' ?", shadowOf(Pca.dialog()).getMessage().toString());
        AppDriver.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list.getCount());
        AppDriver.contextMenu(list, 0, "Delete item");
        AppDriver.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void helpTellsThePcaStepsAndBackLeadsToTheMultivariateMenu() throws Exception {
        MultiPcaPage hub = Pca.hub();
        AppDriver.click(hub, R.id.btnHelp);
        MultiHelpPage help = AppDriver.next();
        // The help page's content holds a scroll container whose first child is the text view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(text.startsWith("PCA in five steps"));
        assertTrue(text.contains("eigenvalue, % of variance and cumulative %"));
        AppDriver.screenshot(help, "pca-help");
        // Back on the PCA menu queues the multivariate menu.
        hub.onBackPressed();
        assertEquals(MultiPage.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
    }
}
