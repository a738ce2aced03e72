package com.bravavik.photometrixpro.univariate.Vector;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UniVectorHelpPage extends AppCompatActivity {

    /**
     * This screen sets no layout, so it shows an empty window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
