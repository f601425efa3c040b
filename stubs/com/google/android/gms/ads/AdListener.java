// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad events; both do nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
