/*
 * Reads, writes and removes strings in one private SharedPreferences file, always reached through
 * the application context; writes use apply(), so they reach disk asynchronously.
 */
package com.garnonix.ccm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地缓存
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ccm_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
