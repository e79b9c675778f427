/*
 * Checks station-name search over a pinyin-indexed list. A keyword matches by a Chinese substring,
 * by full pinyin in any letter case, or by initials, and a pinyin keyword must start on a
 * syllable. Results come back in list order.
 */
package com.raltelin.metro.util.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CNPinyinIndexFactoryTest {

    /**
     * Supplies the Chinese text that CNPinyinFactory indexes.
     */
    private static class Name implements CN {
        final String name;

        Name(String name) {
            this.name = name;
        }

        @Override
        public String chinese() {
            return name;
        }
    }

    /**
     * Built once and shared by both tests, in the order searched results are expected to follow.
     */
    private static final List<CNPinyin<Name>> STATIONS = CNPinyinFactory.createCNPinyinList(Arrays.asList(
            new Name("北京路"), new Name("火车站"), new Name("喷水池"), new Name("T2航站楼")));

    private static List<String> search(String keyword) {
        List<String> names = new ArrayList<>();
        for (CNPinyinIndex<Name> index : CNPinyinIndexFactory.indexList(STATIONS, keyword)) {
            names.add(index.cnPinyin.data.name);
        }
        return names;
    }

    @Test
    public void findsByChineseNameFullPinyinAndInitials() {
        assertEquals(Arrays.asList("北京路"), search("京路"));
        assertEquals(Arrays.asList("北京路"), search("BeiJing"));
        assertEquals(Arrays.asList("火车站"), search("chezhan"));
        assertEquals(Arrays.asList("喷水池"), search("psc"));
        assertEquals(Arrays.asList("T2航站楼"), search("t2hzl"));
        // "zhan" starts a syllable in both names
        assertEquals(Arrays.asList("火车站", "T2航站楼"), search("zhan"));
    }

    @Test
    public void pinyinMustStartAtASyllable() {
        // eijing lies inside beijing but does not begin a syllable, so it finds nothing.
        assertTrue(search("eijing").isEmpty());
        assertTrue(search("xyz").isEmpty());
    }
}
