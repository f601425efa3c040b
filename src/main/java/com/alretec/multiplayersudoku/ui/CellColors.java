/*
 * Paints a board cell's background by position: rows 3–5 or columns 3–5 get the theme's accent
 * color and all other cells its background color, forming a cross through the centre.
 * postHighlightColor does the same from any thread by posting to the main looper.
 */
package com.alretec.multiplayersudoku.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alretec.multiplayersudoku.internal.SettingsManager;

public class CellColors {

    public static void applyHighlightColor(TextView cell, int row, int col, Activity activity) {
        // Example: cells (4, 0) and (0, 4) get the accent color; cells (0, 0) and (8, 8) get the
        // background color.
        if ((row >= 3 && row<=5) || (col >= 3 && col<=5)) {
            cell.setBackgroundColor(SettingsManager.getThemeHelper(activity).getAccentColor());
        } else {
            cell.setBackgroundColor(SettingsManager.getThemeHelper(activity).getBackgroundColor());
        }
    }

    public static void postHighlightColor(final TextView cell, final int row, final int col, final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyHighlightColor(cell, row, col, activity);
            }
        });
    }
}
