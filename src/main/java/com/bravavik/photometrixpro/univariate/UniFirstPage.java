/*
 * Entry menu for univariate analysis. onCreate starts the Mobile Ads SDK and loads a banner into
 * adView, the two button handlers open UniPage or UniVectorPage, and back navigation returns to
 * MainPage instead of finishing normally.
 */
package com.bravavik.photometrixpro.univariate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.MainPage;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.univariate.Channel.UniPage;
import com.bravavik.photometrixpro.univariate.Vector.UniVectorPage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class UniFirstPage extends AppCompatActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_first_page);

        // The completion callback does nothing, and the banner request below is issued without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void btnChannels_Click(View view) {
        Intent intent;
        intent = new Intent(view.getContext(), UniPage.class);
        // Both handlers use request code 0 and build the intent from the clicked view's context.
        startActivityForResult(intent, 0);
    }

    public void btnVector_Click(View view) {
        Intent intent;
        intent = new Intent(view.getContext(), UniVectorPage.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(getApplicationContext(), MainPage.class);
        // CLEAR_TOP brings an existing MainPage in the task to the front and finishes the
        // activities above it. The intent carries EXIT set to true. super.onBackPressed is not
        // called, so leaving this screen depends on this intent.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("EXIT", true);
        startActivity(mIntent);
    }
}
