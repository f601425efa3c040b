/*
 * Copies three string resources into public static fields that AdManager reads. loadStrings must
 * run with an activity before those fields are read; until then they keep their initial values.
 */
package com.alretec.multiplayersudoku.ads;

import android.app.Activity;

import com.alretec.multiplayersudoku.R;

public class GameStrings {

    public static String interstitialAdUnitId = "";
    public static String secondaryText = "";
    public static String nativeAdUnitId = "";
    public static int counter = 0;

    public static void loadStrings(Activity activity) {
        interstitialAdUnitId = activity.getResources().getString(R.string.primary);
        secondaryText = activity.getResources().getString(R.string.secondary);
        nativeAdUnitId = activity.getResources().getString(R.string.tertiary);

    }

}
