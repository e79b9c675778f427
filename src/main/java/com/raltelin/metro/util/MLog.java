/*
 * Wraps android.util.Log behind one static switch that every logging method checks before writing.
 */
package com.raltelin.metro.util;

import android.util.Log;

/**
 * Log calls that print only while debugging is on.
 */
public class MLog {
    /**
     * Starts on, so messages print until setDebugAble(false) is called; the flag is shared by all
     * callers.
     */
    private static boolean sDebugAble = true;

    public static void setDebugAble(boolean debugAble) {
        sDebugAble = debugAble;
    }

    public static void d(String tag, String msg) {
        if (sDebugAble) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sDebugAble) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebugAble) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
