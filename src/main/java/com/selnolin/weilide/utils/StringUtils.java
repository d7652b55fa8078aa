package com.selnolin.weilide.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 卡号每 4 位加一个空格，如 "6222020200112233" → "6222 0202 0011 2233"
     */
    public static String formatBlankNum(String num) {
        if (num == null) {
            return "";
        }
        String digits = num.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
