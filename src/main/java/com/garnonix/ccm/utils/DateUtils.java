package com.garnonix.ccm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 票卡时间以2000-01-01 00:00:00为起点：16进制秒数，或毫秒数
 */
public class DateUtils {

    private static long baseMillis() {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse("20000101000000").getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 16进制秒数（如处理时间"2D1A5B3C"）转为秒数
     */
    public static long parseSeconds(String hexSeconds) {
        return Long.parseLong(hexSeconds, 16);
    }

    /**
     * 距起点的毫秒数转为yyyyMMddHHmmss
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(baseMillis() + millis));
    }
}
