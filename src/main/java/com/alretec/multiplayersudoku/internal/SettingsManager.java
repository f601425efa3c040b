/*
 * Moves preferences under "ggp" into static state, both here and in AppUtils, and writes hint and
 * theme choices back. loadSettings calls AppUtils.initialize first, so the context used by the
 * rest of AppUtils is set before the flags load. The theme is stored as its ordinal and read back
 * through fromIndex.
 */
package com.alretec.multiplayersudoku.internal;

import android.app.Activity;
import android.util.Log;

import com.alretec.multiplayersudoku.ads.GameStrings;
import com.alretec.multiplayersudoku.ui.ThemeColors;

public class SettingsManager {
    /**
     * Text size of the cells that show the highlighted number.
     */
    public static int highlightedTextSize = 24;
    /**
     * Public, so a direct write skips setHintEnabled and is not saved.
     */
    public static boolean hintEnabled;

    public static ThemeColors getThemeHelper(Activity activity) {
        return new ThemeColors(loadTheme(activity));
    }

    public static ThemeColors.Theme loadTheme(Activity activity) {
        // Holds the ordinal written by saveTheme.
        int tm = PrefsStore.getInt(activity, "ggp", "themTyp");
        Log.i("settings", "get theme int value:"+tm);
        return ThemeColors.Theme.fromIndex(tm);
    }

    public static synchronized void loadSettings(Activity activity) {

        AppUtils.initialize(activity);

        AppUtils.setSoundMuted(PrefsStore.getBoolean(activity,"ggp","v"));
        // setHintEnabled also writes the value back to the same key it was just read from.
        SettingsManager.setHintEnabled(PrefsStore.getBoolean(activity,"ggp", "hint"),activity);
        // The tutorial stays pending while "onb" is false, and the reward stays pending while
        // "obd" is false.
        AppUtils.setTutorialPending(!PrefsStore.getBoolean(activity, "ggp", "onb"));
        AppUtils.setRewardPending(!PrefsStore.getBoolean(activity, "ggp", "obd"));
        AppUtils.ignoreFlagA(!PrefsStore.getBoolean(activity, "ggp", "obr"));

        GameStrings.loadStrings(activity);
    }

    public static boolean isHintEnabled() {
        return hintEnabled;
    }

    public static void setHintEnabled(boolean hintEnabled, Activity activity) {
        SettingsManager.hintEnabled = hintEnabled;
        PrefsStore.putBoolean(activity,"ggp", "hint", hintEnabled);
    }

    public static void saveTheme(ThemeColors.Theme tm, Activity activity) {
        // Stored by ordinal, so reordering the Theme constants changes which theme a saved value
        // loads.
        PrefsStore.putInt(activity, "ggp", "themTyp", tm.ordinal());
        Log.i("settings", "set theme int value:"+tm.ordinal());
    }

}
