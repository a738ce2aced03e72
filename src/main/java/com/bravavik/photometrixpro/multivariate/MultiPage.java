/*
 * Shows the multivariate analysis menu with a banner ad and sends the user to the PCA, PLS or HCA
 * screens from its public click handlers. Back navigation returns to MainPage instead of finishing
 * this activity.
 */
package com.bravavik.photometrixpro.multivariate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.photometrixpro.MainPage;
import com.bravavik.photometrixpro.R;
import com.bravavik.photometrixpro.hca.visualization.MultiHcaPage;
import com.bravavik.photometrixpro.pls.MultiPlsPage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

@SuppressWarnings("ALL")
public class MultiPage extends AppCompatActivity {
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_page);

        // The ads SDK is started with an empty completion listener, so the banner request below is
        // made right away without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * PCA and PLS are opened with startActivityForResult and request code 0, while HCA uses plain
     * startActivity, so only the first two can report a result back to this activity.
     */
    public void btnPCA_Click(View v) {
        Intent it = new Intent(v.getContext(), MultiPcaPage.class);
        startActivityForResult(it, 0);
    }

    public void btnPLS_Click(View v) {
        Intent it = new Intent(v.getContext(), MultiPlsPage.class);
        startActivityForResult(it, 0);
    }

    public void btnHCA_Click(View v) {
        Intent it = new Intent(v.getContext(), MultiHcaPage.class);
        startActivity(it);
    }

    private void MessageBox(String message) {
        Toast.makeText(getApplicationContext(), message,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent(getApplicationContext(), MainPage.class);

        // CLEAR_TOP removes activities above an existing MainPage instance, and the EXIT extra is
        // set to true for MainPage to read; the default back behaviour is never invoked.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("EXIT", true);
        startActivity(it);
    }
}
