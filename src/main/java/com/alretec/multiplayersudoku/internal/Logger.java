/*
 * Gates Android log output on a static level that starts at NONE. debug writes at DEBUG or above,
 * and verbose writes only at INTERNAL, prefixing the caller's file and method names. At the
 * starting level both write nothing.
 */
package com.alretec.multiplayersudoku.internal;

import android.util.Log;

public class Logger {

    public enum LogLevel {
        NONE(0), DEBUG(1), INTERNAL(2);
        private final int value;

        LogLevel(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    private static LogLevel level = LogLevel.NONE;

    public static void debug(String TAG, String string) {
        if(level.getValue() >= LogLevel.DEBUG.getValue())
            Log.d(TAG, string);
    }

    public static void verbose(String TAG, String message) {
        if(level.getValue() >= LogLevel.INTERNAL.getValue()) {
            Throwable t = new Throwable();
            StackTraceElement[] elements = t.getStackTrace();
            // Index 0 is verbose itself, so index 1 is the method that called it.
            StackTraceElement caller = elements[1];
            Log.v(TAG, caller.getFileName() + ": " + caller.getMethodName() +
                    " " + message);
        }
    }

}
