package com.bravavik.photometrixpro.multivariate;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bravavik.photometrixpro.AppDriver;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.tools.PhotoMetrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PCA figures on sets whose answer is known: three greys of 60, 120 and 180 (64x64 pixels each).
 * As histograms, each grey fills one bin of each channel (9 rows, each 4096 in one sample);
 * as channels, R, G and B rise together while H and S stay 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PcaFiguresTest {

    private static String row(ListView pcs, int i) {
        return Pca.cell(pcs, i, R.id.eigen) + " " + Pca.cell(pcs, i, R.id.var) + " " + Pca.cell(pcs, i, R.id.varacum);
    }

    @Test
    public void histogramsOfThreeGreysSplitTheVarianceOverTwoComponents() {
        // mean-centred: X'X = 3 * 4096^2 * (I - J/3), eigenvalues 50331648, 50331648, 0
        MultiFinalPage mean = Pca.saved(Pca.hub(), false, false, Pca.DARK, Pca.MID, Pca.LIGHT);
        ListView pcs = mean.findViewById(R.id.lstViewPca);
        assertEquals(3, pcs.getAdapter().getCount());
        assertEquals("EigenValue: 5.0332e+07 Var: 50.00% Var-acum: 50.00%", row(pcs, 0));
        assertEquals("EigenValue: 5.0332e+07 Var: 50.00% Var-acum: 100.00%", row(pcs, 1));
        assertEquals(9, ((PhotoMetrix) AppDriver.app()).getDomain().length);

        // autoscaled: each row becomes sqrt(3) * (2/3, -1/3, -1/3), eigenvalues 9, 9, 0
        MultiFinalPage auto = Pca.saved(Pca.hub(), false, true, Pca.DARK, Pca.MID, Pca.LIGHT);
        assertEquals("EigenValue: 9.0000 Var: 50.00% Var-acum: 50.00%", row(auto.findViewById(R.id.lstViewPca), 0));
    }

    @Test
    public void channelMeansOfThreeGreysLieOnOneComponent() {
        // R, G and B centred are (-60, 0, 60) each: eigenvalue 3 * 7200, scores -60*sqrt(3), 0, 60*sqrt(3)
        MultiFinalPage result = Pca.saved(Pca.hub(), true, false, Pca.DARK, Pca.MID, Pca.LIGHT);
        assertEquals("EigenValue: 21600 Var: 100.00% Var-acum: 100.00%", row(result.findViewById(R.id.lstViewPca), 0));
        double[][] scores = ((PhotoMetrix) AppDriver.app()).getVt();
        assertEquals(60 * Math.sqrt(3), Math.abs(scores[0][0]), 0.01);
        assertEquals(0, scores[1][0], 0.01);
        assertEquals(-scores[0][0], scores[2][0], 0.01);
        assertEquals("#787878", ((PhotoMetrix) AppDriver.app()).getCorInfo()[1]);
    }

    @Test
    public void autoscalingAConstantChannelAsksForMeanCentring() {
        // the hue of a grey is the same for all: its standard deviation is 0
        MultiFinalPage result = Pca.saved(Pca.hub(), true, true, Pca.DARK, Pca.MID, Pca.LIGHT);
        assertEquals("Please use Mean-center method!", AppDriver.toast());
        assertEquals(MultiSampPage.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
        assertEquals(0, ((ListView) result.findViewById(R.id.lstViewPca)).getCount());
    }
}
