/*
 * Each of the four click methods starts one screen of the PLS module from the clicked view's
 * context, and none of the intents carries extras.
 */
package com.bravavik.photometrixpro.pls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.multivariate.MultiPage;

/**
 * PLS menu: a new calibration set, the stored calibrations, the sample sets and the saved analyses.
 * Back returns to the multivariate menu.
 */
public class MultiPlsPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pls_page);
    }

    /**
     * The click methods have the public void (View) form that layout onClick attributes call.
     */
    public void btnNewCal_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiPlsCalibPage.class));
    }

    public void btnCals_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiPlsCalibResult.class));
    }

    public void btnSamp_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiPlsSampPage.class));
    }

    public void btnSaved_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiPlsSavedPage.class));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finishing of this activity on back does not happen;
        // a MultiPage is started instead.
        startActivity(new Intent(getApplicationContext(), MultiPage.class));
    }
}
