package com.alretec.multiplayersudoku.ads;

import android.app.Activity;

import com.alretec.multiplayersudoku.R;

/**
 * Static holder for ad unit strings read from resources; the fields stay empty until loadStrings
 * runs.
 */
public class GameStrings {

    public static String primaryText = "";
    public static String secondaryText = "";
    public static String tertiaryText = "";
    public static int counter = 0;

    /**
     * Copies three resource strings into the static fields. Classes that read these fields during
     * their own static initialization capture whatever value is present at that moment.
     */
    public static void loadStrings(Activity activity) {
        String src = activity.getResources().getString(R.string.source_google_play);
        String primary = activity.getResources().getString(R.string.primary);
        String secondary = activity.getResources().getString(R.string.secondary);
        String tertiary = activity.getResources().getString(R.string.tertiary);
        String appId = activity.getResources().getString(R.string.app_id);
        String interty = activity.getResources().getString(R.string.interstitial);
        primaryText=primary;
        secondaryText=secondary;
        tertiaryText=tertiary;

    }

}
