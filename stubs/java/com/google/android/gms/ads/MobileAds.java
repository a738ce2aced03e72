// Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here): starting it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // No ad service to start, so the listener is never called.
    }
}
