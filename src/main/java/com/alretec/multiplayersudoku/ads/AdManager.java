/*
 * Loads and displays Google Mobile Ads banner, interstitial and native ads through static methods
 * and static fields shared across the app. Loads are asynchronous. loadBanner and
 * requestInterstitial start a request, and SDK callbacks later fill bannerLayout or the
 * interstitial fields. showBanner and showInterstitialAd then consume those fields, so a show call
 * made before its load completes does nothing. Native ads take two paths: loadNativeAds collects
 * loaded ads into a shared list, while showNativeAd loads one ad and at once inflates it, fills it
 * through populateNativeAdView and appends it to a given container.
 */
package com.alretec.multiplayersudoku.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.multiplayersudoku.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    /**
     * Set together with interstitialAd when a load succeeds. Unlike interstitialAd, it survives a
     * failed load, and loadInterstitial returns it so requestInterstitial can restore an ad that
     * was never shown.
     */
    private static InterstitialAd loadedInterstitial;
    /**
     * The ad that showInterstitialAd displays; it is cleared after display or when a load fails.
     */
    private static InterstitialAd interstitialAd;
    private static InterstitialAd pendingInterstitial;

    /**
     * Holds the loader from the most recent loadNativeAds call.
     */
    private static AdLoader nativeAdLoader;
    /**
     * Assigned only when a banner reports loaded, so showBanner has nothing to attach until a
     * loadBanner call succeeds.
     */
    private static RelativeLayout bannerLayout;

    /**
     * Static finals are read once, when AdManager is first initialized, so GameStrings.loadStrings
     * must run before that point for these to hold the resource values.
     */
    private static final String nativeAdUnitId = GameStrings.nativeAdUnitId;
    private static final String interstitialAdUnitId = GameStrings.interstitialAdUnitId;
    /**
     * Filled by loadNativeAds callbacks and emptied at the start of each loadNativeAds call.
     */
    private static List<NativeAd> nativeAds = new ArrayList<NativeAd>();

    /**
     * Expects adView to be inflated from a layout containing google_play_native_view and its
     * overlay children. The headline, call-to-action and icon are bound first, then one asset is
     * chosen for the shared disclaimer text view.
     */
    public static void populateNativeAdView(View adView,
                                             NativeAd nativeAd) {
        NativeAdView nativeAdView = adView.findViewById(R.id.google_play_native_view);

        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.google_play_native_ad_text_text_overlay_view));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.google_play_native_ad_text_button_overlay_view));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.google_play_native_ad_small_icon_overlay_view));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();

        // An ad without an icon collapses the icon view with GONE, so the icon takes no space.
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // The disclaimer view shows the store, else the body, else the advertiser.
        if (nativeAd.getStore() == null) {
            if (nativeAd.getBody() != null) {
                // The one disclaimer view is registered as the body view here and as the
                // advertiser or store view in the other branches, so the SDK ties it to the asset
                // actually shown.
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.google_play_native_ad_text_disclaimer_view));
                nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getBodyView())
                        .setText(nativeAd.getBody());

                // One line per 30 characters, capped at two. A 45-character body gives 45 / 30 = 1
                // line, a 75-character body gives 2, and a 200-character body gives 6, which is
                // capped to 2.
                int input_length = nativeAd.getBody().length();
                int lineCount = input_length / 30;
                if (lineCount > 1) {
                    lineCount = Math.min(2, lineCount);
                } else lineCount = 1;
                ((TextView) nativeAdView.getBodyView())
                        .setLines(Math.min(2, lineCount));

            } else {
                nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.google_play_native_ad_text_disclaimer_view));
                if (nativeAd.getAdvertiser() == null) {
                    // INVISIBLE keeps the disclaimer's space in the layout, unlike the GONE used
                    // for a missing icon.
                    nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) nativeAdView.getAdvertiserView())
                            .setText(nativeAd.getAdvertiser());
                    nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getAdvertiserView())
                            .setLines(1);
                }
            }
        } else {
            nativeAdView.setStoreView(nativeAdView.findViewById(R.id.google_play_native_ad_text_disclaimer_view));
            ((TextView) nativeAdView.getStoreView())
                    .setText(nativeAd.getStore());
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView())
                    .setLines(1);
        }

        // Tells the Google Mobile Ads SDK that the native ad view has been populated with this native ad.
        nativeAdView.setNativeAd(nativeAd);
    }


    /**
     * Moves the last loaded banner into container, replacing the container's children. Does
     * nothing when container is null or no banner has loaded yet.
     */
    public static void showBanner(ViewGroup container) {

        if(container==null)return;

        if(bannerLayout!=null) {
            container.removeAllViews();
            // A view can have only one parent, so the banner is detached from where it was last
            // shown; this clears every child of that earlier parent, not just the banner.
            if (bannerLayout.getParent() != null) {
                ((ViewGroup) bannerLayout.getParent()).removeAllViews();
            }
            container.addView(bannerLayout);
            // WRAP_CONTENT lets the container size itself to the banner; requestLayout applies the
            // changed height.
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            container.requestLayout();
        }
    }

    /**
     * Shows pendingInterstitial without clearing the field, unlike showInterstitialAd. Returns
     * false when there is no ad or no activity.
     */
    public static boolean showPendingInterstitial(Activity activity){
        if(pendingInterstitial!=null && activity!=null) {
            pendingInterstitial.show(activity);
            return true;
        }else{
            return false;
        }
    }

    public static boolean showInterstitialAd(Activity activity){

        if(interstitialAd!=null && activity!=null) {
            interstitialAd.show(activity);
            // An interstitial shows once, so neither field keeps it for a later call.
            loadedInterstitial = interstitialAd = null;
            Log.i("GOOGLEADS", "displayGoogleInterstitialAd:" + true);
            return true;
        }else{
            Log.i("GOOGLEADS", "displayGoogleInterstitialAd:" + false);

            return false;
        }
    }

    /**
     * Each call inflates a new parentless banner layout and requests an ad into it. The layout
     * replaces bannerLayout only in onAdLoaded, so a failed load leaves the earlier banner in
     * place.
     */
    public static void loadBanner(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater==null)return;
        final RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.banner_ad_layout, null);
        final BaseAdView mAdView = layout.findViewById(R.id.adView);
        // Falls back to AdSize.BANNER only when the inflated layout left the size unset.
        if(mAdView.getAdSize()==null) {
            mAdView.setAdSize(AdSize.BANNER);
        }

        if(mAdView.getAdUnitId()==null) mAdView.setAdUnitId("");

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("GOOGLEADS", "failed:"+loadAdError.getMessage());
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                Log.i("GOOGLEADS", "ad loaded");
                super.onAdLoaded();
                bannerLayout = layout;
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns the value of loadedInterstitial at call time, not the ad being requested: an earlier
     * load's ad that has not been shown yet, else null. The load callback runs later and delivers
     * the new ad itself.
     */
    private static InterstitialAd loadInterstitial(Context activity,
                                                   String sId) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, sId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("GOOGLEADS", loadAdError.getMessage());
                // A failure clears only interstitialAd. loadedInterstitial keeps any earlier
                // unshown ad, which the next requestInterstitial copies back.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loadedInterstitial = ad;
                interstitialAd = ad;
                Log.d("GOOGLEADS", "onAdLoaded");
            }
        });

        return loadedInterstitial;
    }

    /**
     * The load is asynchronous: until it completes, interstitialAd holds the unshown ad of an
     * earlier load, if any; a successful load then sets it.
     */
    public static void requestInterstitial(Activity activity) {
        // Example: ad A loads and is not shown. A new request sets interstitialAd to A straight
        // away, then to the new ad B once B loads.
        interstitialAd = loadInterstitial(activity, interstitialAdUnitId);
    }

    /**
     * Clears the shared list, then requests one native ad from the unit in
     * R.string.native_ad_unit_id4, not the nativeAdUnitId field that showNativeAd uses. Results
     * arrive later through the listener.
     */
    public static void loadNativeAds(Context activity) {
        nativeAds.clear();

        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit_id4));
        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // contains relies on NativeAd equality, so the same object delivered twice is
                // stored once.
                if (!nativeAds.contains(nativeAd)) {
                    nativeAds.add(nativeAd);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                Log.e("GOOGLEADS", "The previous native ad failed to load. Attempting to" + " load another.");
            }
        }).build();
        nativeAdLoader = adLoader;
        adLoader.loadAds(new AdRequest.Builder().build(), 1);

    }

    /**
     * Builds a fresh loader on every call. When its one ad arrives, it inflates
     * native_ad_layout_text_overlay with no parent, fills it and appends it to layout without
     * removing existing children, so repeated calls stack ads.
     */
    public static void showNativeAd(Activity activity, ViewGroup layout) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, nativeAdUnitId);

        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // layout is checked inside the callback, so a null container still sends the
                // request but discards the ad.
                if (layout != null) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View ad = inflater.inflate(R.layout.native_ad_layout_text_overlay, null);
                    populateNativeAdView(ad, nativeAd);
                    layout.addView(ad);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                Log.e("GOOGLEADS", "The previous native ad failed to load. Attempting to" + " load another.");
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
