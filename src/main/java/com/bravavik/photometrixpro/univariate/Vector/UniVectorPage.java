/*
 * Menu of the vector-based univariate analysis: each click handler opens one vector sub-screen on
 * top of this one, and Back replaces this menu with UniFirstPage.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.univariate.UniFirstPage;

/**
 * Hub of the univariate vector analysis: calibrations, sample sets, saved analyses and help.
 */
public class UniVectorPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_vector_page);
    }

    public void btnCalib_Click(View view) {
        startActivity(new Intent(view.getContext(), UniVectorCalibPage.class));
    }

    public void btnSamp_Click(View view) {
        startActivity(new Intent(view.getContext(), UniVectorSampPage.class));
    }

    public void btnSaved_Click(View view) {
        startActivity(new Intent(view.getContext(), UniVectorSavedPage.class));
    }

    public void btnHelp_Click(View view) {
        startActivity(new Intent(view.getContext(), UniVectorHelpPage.class));
    }

    @Override
    public void onBackPressed() {
        // Finishing after starting UniFirstPage takes this menu off the stack, so Back from
        // UniFirstPage cannot return to it.
        startActivity(new Intent(getApplicationContext(), UniFirstPage.class));
        finish();
    }
}
