/*
 * Shows the static multivariate help layout. The activity only inflates that layout and keeps no
 * state.
 */
package com.bravavik.photometrixpro.multivariate;

import android.app.Activity;
import android.os.Bundle;

import com.bravavik.photometrixpro.R;

public class MultiHelpPage extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_help_page);

    }
}
