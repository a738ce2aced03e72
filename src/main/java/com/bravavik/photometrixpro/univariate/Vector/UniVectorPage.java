package com.bravavik.photometrixpro.univariate.Vector;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.univariate.UniFirstPage;

/**
 * Hub of the univariate vector analysis.
 */
public class UniVectorPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_vector_page);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), UniFirstPage.class));
    }
}
