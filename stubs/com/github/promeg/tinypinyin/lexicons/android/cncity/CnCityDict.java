// Stand-in for TinyPinyin's CnCityDict: a small dictionary of Chinese place names whose
// characters have several readings, so they convert to the right pinyin.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only seven fixed words, where the library's dictionary covers many place names;
 * getInstance ignores its Context.
 */
public final class CnCityDict implements PinyinDict {
    private static volatile CnCityDict sInstance;

    private final Map<String, String[]> mMapping;

    private CnCityDict() {
        Map<String, String[]> m = new HashMap<>();
        m.put("重庆", new String[]{"CHONG", "QING"});
        m.put("长沙", new String[]{"CHANG", "SHA"});
        m.put("长春", new String[]{"CHANG", "CHUN"});
        m.put("厦门", new String[]{"XIA", "MEN"});
        m.put("蚌埠", new String[]{"BENG", "BU"});
        m.put("六安", new String[]{"LU", "AN"});
        m.put("东莞", new String[]{"DONG", "GUAN"});
        mMapping = Collections.unmodifiableMap(m);
    }

    public static CnCityDict getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CnCityDict.class) {
                if (sInstance == null) {
                    sInstance = new CnCityDict();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mMapping;
    }
}
