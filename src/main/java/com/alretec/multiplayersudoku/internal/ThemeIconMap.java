/*
 * Maps five themes to their drawable icons, filled once when the class loads. get returns null for
 * any theme not listed here. The map is public and can be changed by any caller.
 */
package com.alretec.multiplayersudoku.internal;

import com.alretec.multiplayersudoku.R;
import com.alretec.multiplayersudoku.ui.ThemeColors;

import java.util.HashMap;

public class ThemeIconMap {

    public static final HashMap<ThemeColors.Theme, Integer> themeIcons = new HashMap<>();

    static {

        themeIcons.put(ThemeColors.Theme.DRACULA, R.drawable.ic_dracula_8);

        themeIcons.put(ThemeColors.Theme.WHITE, R.drawable.ic_winter_18);

        themeIcons.put(ThemeColors.Theme.GEM, R.drawable.ic_gem_14);

        themeIcons.put(ThemeColors.Theme.MOUNTAIN,R.drawable.ic_mountain_9);

        themeIcons.put(ThemeColors.Theme.SKY, R.drawable.ic_sky_16);
    }

}
