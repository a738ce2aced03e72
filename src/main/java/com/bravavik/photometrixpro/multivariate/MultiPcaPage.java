package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavik.photometrixpro.R;

/**
 * PCA menu: a new sample set, the stored sample sets, the saved analyses and the help page.
 * Back returns to the multivariate menu.
 */
public class MultiPcaPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pca_page);
    }

    public void btnNew_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiSampPage.class));
    }

    public void btnOpen_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiResultPage.class));
    }

    public void btnSaved_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiSavedPage.class));
    }

    public void btnHelp_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiHelpPage.class));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MultiPage.class));
    }
}
