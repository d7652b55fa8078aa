// Stand-in for TinyPinyin's Pinyin: converts Chinese characters to upper-case pinyin without
// tones. The conversion is done by pinyin4j; words of the dictionaries given to init() take
// precedence (longest match first).
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Readings come from pinyin4j's table rather than the one TinyPinyin ships, and only the first
 * reading pinyin4j lists is kept, so a character with several readings outside a dictionary word
 * gets that first one.
 */
public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static volatile Map<String, String[]> sDict = Collections.emptyMap();
    private static volatile int sMaxWordLength;

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    /** Installs the dictionaries of config (null clears them). */
    public static void init(Config config) {
        Map<String, String[]> dict = new HashMap<>();
        int maxLength = 0;
        if (config != null) {
            for (PinyinDict d : config.mDicts) {
                Map<String, String[]> mapping = d.mapping();
                if (mapping == null) {
                    continue;
                }
                for (Map.Entry<String, String[]> e : mapping.entrySet()) {
                    dict.put(e.getKey(), e.getValue());
                    maxLength = Math.max(maxLength, e.getKey().length());
                }
            }
        }
        sDict = dict;
        sMaxWordLength = maxLength;
    }

    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == 0x3007;
    }

    /** The pinyin of c in upper case, or c itself when it is not a Chinese character. */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The format above is a valid combination.
        }
        return String.valueOf(c);
    }

    /** Every character (or dictionary word syllable) converted, joined by separator. */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.length() == 0) {
            return str;
        }
        List<String> parts = new ArrayList<>();
        Map<String, String[]> dict = sDict;
        int i = 0;
        while (i < str.length()) {
            boolean matched = false;
            for (int len = Math.min(sMaxWordLength, str.length() - i); len >= 2; len--) {
                String[] syllables = dict.get(str.substring(i, i + len));
                if (syllables != null) {
                    Collections.addAll(parts, syllables);
                    i += len;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                parts.add(toPinyin(str.charAt(i)));
                i++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < parts.size(); k++) {
            if (k > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(k));
        }
        return sb.toString();
    }

    public static final class Config {
        private final List<PinyinDict> mDicts = new ArrayList<>();

        Config() {
        }

        public Config with(PinyinDict dict) {
            if (dict != null) {
                mDicts.add(dict);
            }
            return this;
        }
    }
}
