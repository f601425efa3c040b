/*
 * Holds the six colours a board is drawn with, chosen by a Theme enum passed to the constructor
 * and read through getters. The constructor sets five colours per theme. The grid colour is never
 * reassigned, so every theme returns its initial value.
 */
package com.alretec.multiplayersudoku.ui;

import android.graphics.Color;

public class ThemeColors {


    /**
     * These initial values are kept only by gridColor; the constructor overwrites the other five
     * for each theme.
     */
    private int highlightColor = 0xffdf0101;
    private int accentColor = 0xff00ffbf;
    private int backgroundColor = 0xfff6e3ce;
    private int gridColor = 0xfff88b90;
    private int textColor = 0xff000000;
    private int borderColor = 0xff639752;

    public enum Theme {
        WHITE,
        MOUNTAIN,
        DRACULA,
        GEM,
        SKY;

        /**
         * Maps indices 1 to 4 to the named themes. Index 0 and any other value fall through to
         * WHITE.
         */
        public static Theme fromIndex(int index) {
            switch (index) {
                case 1:
                    return MOUNTAIN;
                case 2:
                    return DRACULA;
                case 3:
                    return GEM;
                case 4:
                    return SKY;
            }
            return WHITE;
        }
    }

    /**
     * Every Theme constant has a case here, so all five colours other than the grid colour are
     * always set. A null theme makes the switch throw NullPointerException.
     */
    public ThemeColors(Theme theme) {
        switch (theme) {
            case GEM:
                highlightColor = 0xff177365;
                textColor = 0xff000000;
                borderColor = 0xffcccccc;
                accentColor = 0xffa2e1d9;
                backgroundColor = 0xffffffff;
                break;
            case SKY:
                highlightColor = Color.parseColor("#088A08");
                textColor = 0xff000000;
                borderColor = 0xffa2e1d9;
                accentColor = 0xffffffff; // white
                backgroundColor = Color.parseColor("#e8f4f4");
                break;
            case MOUNTAIN:
                highlightColor = 0xffba4646;
                textColor = 0xff000000; // black text
                borderColor = 0xffddcfaf; // subtle border
                accentColor = 0xffa9f5bc;
                backgroundColor = 0xfff2f2f2;
                break;
            case DRACULA:
                highlightColor = 0xffba4646;
                textColor = 0xff000000; // black text
                borderColor = 0xffcccccc; // grey border
                accentColor = 0xfff6e3ce;
                backgroundColor = 0xffdfdddd;
                break;
            case WHITE:
                highlightColor = 0xff000000;
                textColor = 0xff2d47ec;
                borderColor = 0xffcccccc;
                accentColor = 0xffffffff;
                backgroundColor = 0xffffffff;
        }
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBorderColor() {
        return borderColor;
    }
}
