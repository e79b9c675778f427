package com.raltelin.metro.util.pinyin;

/**
 * An item that a search keyword matched.
 */
public class CNPinyinIndex<T extends CN> {
    public final CNPinyin<T> cnPinyin;

    CNPinyinIndex(CNPinyin<T> cnPinyin) {
        this.cnPinyin = cnPinyin;
    }
}
