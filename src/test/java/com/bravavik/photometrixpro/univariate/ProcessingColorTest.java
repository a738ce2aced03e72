/*
 * Checks ProcessingColor.FromRgb on fixed colours, with hue in degrees and the other four values
 * on a 0 to 1 scale.
 */
package com.bravavik.photometrixpro.univariate;

import static org.junit.Assert.assertArrayEquals;

import com.bravavik.photometrixpro.tools.ProcessingColor;

import org.junit.Test;

public class ProcessingColorTest {

    /**
     * Packs the fields in the order the expected arrays use: H, S, V, L, I.
     */
    private static double[] hsvli(double r, double g, double b) {
        ProcessingColor c = ProcessingColor.FromRgb(r, g, b);
        return new double[]{c.H, c.S, c.V, c.L, c.I};
    }

    @Test
    public void knownColoursGiveTheirHueSaturationValueLightnessAndIntensity() {
        assertArrayEquals(new double[]{0, 1, 1, 0.5, 1 / 3.0}, hsvli(255, 0, 0), 1e-9);
        assertArrayEquals(new double[]{120, 1, 1, 0.5, 1 / 3.0}, hsvli(0, 255, 0), 1e-9);
        assertArrayEquals(new double[]{240, 1, 1, 0.5, 1 / 3.0}, hsvli(0, 0, 255), 1e-9);
        assertArrayEquals(new double[]{60, 1, 1, 0.5, 2 / 3.0}, hsvli(255, 255, 0), 1e-9);
        // For (255, 127.5, 255), max 1 and min 0.5 give S = 0.5 / 1, L = (1 + 0.5) / 2 = 0.75 and
        // I = 2.5 / 3.
        assertArrayEquals(new double[]{300, 0.5, 1, 0.75, 2.5 / 3}, hsvli(255, 127.5, 255), 1e-9);
        assertArrayEquals(new double[]{0, 0, 0.5, 0.5, 0.5}, hsvli(127.5, 127.5, 127.5), 1e-9);
        assertArrayEquals(new double[]{0, 0, 0, 0, 0}, hsvli(0, 0, 0), 1e-9);
    }
}
