// Stand-in for Google Mobile Ads' InitializationStatus: the app uses it only as a parameter type.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
