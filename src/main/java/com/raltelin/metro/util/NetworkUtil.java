package com.raltelin.metro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the QR screen reads it.
 */
public class NetworkUtil {
    public static final int NETWORK_NONE = -1;

    /**
     * Returns ConnectivityManager.TYPE_WIFI, TYPE_MOBILE (or another connected type), or -1 when
     * there is no connection.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkState(context) != NETWORK_NONE;
    }
}
