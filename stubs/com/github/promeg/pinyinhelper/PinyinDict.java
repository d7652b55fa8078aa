// Stand-in for TinyPinyin's PinyinDict: a user dictionary of words whose pinyin is given
// explicitly (for characters with several readings).
package com.github.promeg.pinyinhelper;

import java.util.Map;

public interface PinyinDict {

    /** Word to its syllables, upper case without tones. */
    Map<String, String[]> mapping();
}
