/*
 * Reads and writes single values in the app's private SharedPreferences, one file per group name,
 * so every call passes the context, group and key and this class keeps no state of its own. Writes
 * go through apply, which updates the in-memory copy at once and saves to disk later, so a read
 * right after a write already sees the new value.
 */
package com.alretec.multiplayersudoku.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over SharedPreferences: each group name is its own preferences file. Unset keys
 * read as "", 0 or false.
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context, String group) {
        // MODE_PRIVATE keeps the file to this app; the platform hands back the same cached
        // instance for a name, so calling this on every access is cheap.
        return context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String group, String key) {
        return prefs(context, group).getString(key, "");
    }

    /**
     * Throws ClassCastException when the key holds a long.
     */
    public static int getInt(Context context, String group, String key) {
        return prefs(context, group).getInt(key, 0);
    }

    public static long getLong(Context context, String group, String key) {
        // A key stored with putInt throws ClassCastException here, just as getInt does for a long.
        return prefs(context, group).getLong(key, 0);
    }

    public static boolean getBoolean(Context context, String group, String key) {
        return prefs(context, group).getBoolean(key, false);
    }

    public static void putString(Context context, String group, String key, String value) {
        prefs(context, group).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String group, String key, int value) {
        prefs(context, group).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String group, String key, long value) {
        prefs(context, group).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String group, String key, boolean value) {
        prefs(context, group).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context, String group) {
        // Removes every key in the group's file, not only ones written through these helpers;
        // later reads return the defaults.
        prefs(context, group).edit().clear().apply();
    }
}
