/*
 * Menu of the channel-based univariate analysis: each click handler opens one sub-screen on top of
 * this one, and Back replaces this menu with UniFirstPage.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.univariate.UniFirstPage;

/**
 * Hub of the univariate channel analysis: calibrations, sample sets, saved analyses and help.
 */
public class UniPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_page);
    }

    public void btnCalib_Click(View view) {
        startActivity(new Intent(view.getContext(), UniCalibPage.class));
    }

    public void btnSamp_Click(View view) {
        startActivity(new Intent(view.getContext(), UniSampPage.class));
    }

    public void btnSaved_Click(View view) {
        startActivity(new Intent(view.getContext(), UniSavedPage.class));
    }

    public void btnHelp_Click(View view) {
        startActivity(new Intent(view.getContext(), UniHelpPage.class));
    }

    @Override
    public void onBackPressed() {
        // UniFirstPage is started explicitly and this screen is then finished, so the menu is not
        // left on the stack beneath it and a later Back cannot come back here.
        startActivity(new Intent(getApplicationContext(), UniFirstPage.class));
        finish();
    }
}
