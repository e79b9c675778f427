package com.raltelin.metro.util.pinyin;

/**
 * Anything that has a Chinese name to turn into pinyin.
 */
public interface CN {
    String chinese();
}
