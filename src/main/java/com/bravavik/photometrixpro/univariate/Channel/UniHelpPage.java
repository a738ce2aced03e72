/*
 * Shows the univariate help screen by inflating its layout; it keeps no state and handles no
 * input.
 */
package com.bravavik.photometrixpro.univariate.Channel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;

public class UniHelpPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_help_page);
    }
}
