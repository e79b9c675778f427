package com.raltelin.metro.util;

/**
 * Guards one button against a second tap that follows the first too quickly.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long sLastClickTime;
    private static int sLastButtonId = -1;

    /**
     * True when the same view was tapped less than a second ago.
     */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        boolean fast = buttonId == sLastButtonId && time - sLastClickTime < DIFF;
        sLastButtonId = buttonId;
        sLastClickTime = time;
        return fast;
    }
}
