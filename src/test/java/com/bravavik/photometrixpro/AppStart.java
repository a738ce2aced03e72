package com.bravavik.photometrixpro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start: opens the launcher activity under Robolectric, lets the splash pass,
 * saves a picture of the screen reached as target/screen.png and prints that screen's name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.start();
        File png = new File("target/screen.png");
        AppDriver.screenshot(screen, png);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (picture: " + png.getPath() + ")");
    }
}
