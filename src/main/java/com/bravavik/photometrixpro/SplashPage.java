/*
 * Shows the splash layout full screen with the status and navigation bars hidden. After
 * SPLASH_TIME_OUT milliseconds, it closes itself and starts MainPage.
 */
package com.bravavik.photometrixpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class SplashPage extends Activity {
    /**
     * 3000 ms, so the splash is shown for three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000; // milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_page);
        // The immersive-sticky flags keep the bars hidden while the splash is up.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                            |View.SYSTEM_UI_FLAG_FULLSCREEN
                                                            |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                            |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                // Finishing the splash keeps it out of the back stack, so pressing Back in
                // MainPage does not return here.
                finish();
                Intent mainPage = new Intent(SplashPage.this,MainPage.class);
                startActivity(mainPage);
            }
        },SPLASH_TIME_OUT);
    }
}
