package com.bravavik.photometrixpro.tools;

/**
 * One colour in other spaces, from R, G, B on 0..255: hue H in degrees (0..360, 0 for grey),
 * saturation S and value V of HSV, lightness L of HSL and intensity I of HSI, all on 0..1.
 */
public class ProcessingColor {
    public double H, S, V, L, I;

    public static ProcessingColor FromRgb(double r, double g, double b) {
        ProcessingColor c = new ProcessingColor();
        r /= 255;
        g /= 255;
        b /= 255;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double delta = max - min;
        if (delta == 0) {
            c.H = 0;
        } else if (max == r) {
            c.H = 60 * (((g - b) / delta + 6) % 6);
        } else if (max == g) {
            c.H = 60 * ((b - r) / delta + 2);
        } else {
            c.H = 60 * ((r - g) / delta + 4);
        }
        c.S = max == 0 ? 0 : delta / max;
        c.V = max;
        c.L = (max + min) / 2;
        c.I = (r + g + b) / 3;
        return c;
    }
}
