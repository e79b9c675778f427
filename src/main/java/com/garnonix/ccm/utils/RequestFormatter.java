/*
 * Builds the text that request signing covers, and adds small helpers for a log timestamp, a
 * main-thread check and left padding. format(CssRequest) joins four fields in a fixed alphabetical
 * order, each as key=value.
 */
package com.garnonix.ccm.utils;

import android.os.Looper;

import com.garnonix.ccm.model.base.CssRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求签名原文与字符串补位
 */
public class RequestFormatter {

    /**
     * 待签名原文：bizData、providerId、random、timestamp按名字排序，以key=value&连接，空值不参与
     */
    public static String format(CssRequest request) {
        StringBuilder builder = new StringBuilder();
        append(builder, "bizData", request.getBizData());
        append(builder, "providerId", request.getProviderId());
        append(builder, "random", request.getRandom());
        append(builder, "timestamp", request.getTimestamp());
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        // The '&' goes only between pairs, so a skipped field leaves no stray separator: with only
        // providerId "P" and timestamp "T" set, the result is providerId=P&timestamp=T.
        if (builder.length() > 0) {
            builder.append('&');
        }
        builder.append(key).append('=').append(value);
    }

    /**
     * 当前时间，供日志使用
     */
    public static String format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 左侧补齐到指定长度
     */
    public static String padLeft(String src, int length, String padding) {
        // padLeft("7", 3, "0") gives "007", and a source already at or past length comes back
        // unchanged; a longer padding can overshoot, since padLeft("7", 4, "ab") gives "abab7".
        StringBuilder builder = new StringBuilder(src);
        while (builder.length() < length) {
            builder.insert(0, padding);
        }
        return builder.toString();
    }
}
