package com.raltelin.metro.util;

/**
 * Guards against any two taps that follow each other too quickly.
 */
public class BtnClickUtils {
    private static final long DIFF = 800;
    private static long sLastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - sLastClickTime < DIFF) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
