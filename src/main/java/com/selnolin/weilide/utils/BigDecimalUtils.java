/*
 * Parses decimal strings into BigDecimal through toDecimal and then compares or multiplies them
 * without binary rounding. toDecimal turns null or unparseable input into zero, so neither public
 * method throws on bad text.
 */
package com.selnolin.weilide.utils;

import java.math.BigDecimal;

/**
 * 精确的数值比较与运算（空或非数字按 0 计）
 */
public class BigDecimalUtils {

    /**
     * v1 是否大于 v2
     */
    public static boolean compare(String v1, String v2) {
        // Equal values give false, and compareTo ignores scale, so "1.0" against "1" is not
        // greater.
        return toDecimal(v1).compareTo(toDecimal(v2)) > 0;
    }

    /**
     * 乘法，保留 scale 位小数（四舍五入）
     */
    public static String mul(String v1, String v2, int scale) {
        // Example: "2.345" times "1" with scale 2 rounds half up to "2.35". toPlainString avoids
        // exponent notation.
        return toDecimal(v1).multiply(toDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static BigDecimal toDecimal(String v) {
        if (v == null) {
            return BigDecimal.ZERO;
        }
        try {
            // Trimming lets " 1.5 " parse. "", "abc" and similar input throw NumberFormatException
            // and end up as zero.
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
