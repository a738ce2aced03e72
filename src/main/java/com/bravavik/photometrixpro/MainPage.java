/*
 * Entry screen: it closes at once when opened with the EXIT extra set, and otherwise shows the
 * main layout, whose three click methods each start one screen: univariate, multivariate or
 * settings.
 */
package com.bravavik.photometrixpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.multivariate.MultiPage;
import com.bravavik.photometrixpro.univariate.UniFirstPage;

public class MainPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a module menu's back comes here with EXIT: the app closes
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        // The layout is set only after the EXIT check, so an instance that is closing never
        // inflates it.
        setContentView(R.layout.activity_main_page);
    }

    public void btnUni_Click(View view) {
        startActivity(new Intent(view.getContext(), UniFirstPage.class));
    }

    public void btnMulti_Click(View view) {
        startActivity(new Intent(view.getContext(), MultiPage.class));
    }

    public void btnSettings_Click(View view) {
        startActivity(new Intent(view.getContext(), SettingsPage.class));
    }
}
