package com.raltelin.metro.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows one short toast at a time: a new text replaces the one on screen.
 */
public class ToastHelper {
    private static Toast sToast;

    public static void toast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
