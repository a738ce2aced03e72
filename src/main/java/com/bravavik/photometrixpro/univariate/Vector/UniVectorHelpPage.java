/*
 * Displays a static help screen: onCreate only inflates activity_uni_vector_help_page, so all
 * content comes from that layout.
 */
package com.bravavik.photometrixpro.univariate.Vector;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;

public class UniVectorHelpPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_vector_help_page);
    }
}
