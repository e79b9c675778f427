package com.raltelin.metro.util.pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CNPinyinIndexFactory {

    /**
     * The items, in list order, whose Chinese name contains the keyword, whose full pinyin holds
     * it from the start of a syllable on ("jingl" finds 北京路, "eij" does not), or whose
     * initials contain it ("bjl"). Case is ignored.
     */
    public static <T extends CN> List<CNPinyinIndex<T>> indexList(List<CNPinyin<T>> list, String keyword) {
        List<CNPinyinIndex<T>> result = new ArrayList<>();
        String key = keyword.toLowerCase(Locale.ROOT);
        for (CNPinyin<T> item : list) {
            if (matches(item, key)) {
                result.add(new CNPinyinIndex<>(item));
            }
        }
        return result;
    }

    private static boolean matches(CNPinyin<?> item, String key) {
        String chinese = item.data.chinese();
        if (chinese != null && chinese.toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        int[] starts = new int[item.pinyins.length];
        for (int i = 0; i < item.pinyins.length; i++) {
            starts[i] = full.length();
            full.append(item.pinyins[i]);
            initials.append(item.pinyins[i].charAt(0));
        }
        String pinyin = full.toString();
        for (int start : starts) {
            if (pinyin.startsWith(key, start)) {
                return true;
            }
        }
        return initials.indexOf(key) >= 0;
    }
}
