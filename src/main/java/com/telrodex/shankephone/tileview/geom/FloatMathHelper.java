package com.telrodex.shankephone.tileview.geom;

public class FloatMathHelper {
    /** A length at scale 1 as it shows at the given scale, rounded. */
    public static int scale(int value, float scale) {
        return (int) (value * scale + 0.5f);
    }

    /** A length shown at the given scale as it is at scale 1, rounded. */
    public static int unscale(int value, float scale) {
        return (int) (value / scale + 0.5f);
    }
}
