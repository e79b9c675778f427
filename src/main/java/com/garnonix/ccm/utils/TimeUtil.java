/*
 * Reads bytes as an unsigned big-endian number: {0x01, 0x02} gives 258. bytesToInt keeps only the
 * low 32 bits of that result.
 */
package com.garnonix.ccm.utils;

/**
 * 大端字节转数值
 */
public class TimeUtil {

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int bytesToInt(byte[] bytes) {
        return (int) bytesToLong(bytes);
    }
}
