package com.raltelin.metro.util.pinyin;

/**
 * An item with the pinyin of its Chinese name: one lower-case syllable per character, without
 * tones; a character that has no pinyin (a digit, a Latin letter) stands for itself.
 */
public class CNPinyin<T extends CN> {
    public final T data;
    final String[] pinyins;

    CNPinyin(T data, String[] pinyins) {
        this.data = data;
        this.pinyins = pinyins;
    }
}
