// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' native ad loader: each load delivers a queued NativeAd, or
 * answers no fill.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        // Always false here, even with a load pending; the real AdLoader reports true until its
        // loads end.
        return false;
    }

    public void loadAd(AdRequest request) {
        StandInAds.load(NativeAd.class, nativeAdListener::onNativeAdLoaded, adListener::onAdFailedToLoad);
    }

    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            loadAd(request);
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
