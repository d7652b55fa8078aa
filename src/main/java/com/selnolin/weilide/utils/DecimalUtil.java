/*
 * Rounds numeric text half-up to exactly two decimal places with BigDecimal, and hands back the
 * input unchanged when it cannot be parsed.
 */
package com.selnolin.weilide.utils;

import java.math.BigDecimal;

/**
 * 小数格式化
 */
public class DecimalUtil {

    /**
     * 保留两位小数（四舍五入），如 "0.005" → "0.01"，"3" → "3.00"；非数字原样返回
     */
    public static String decimalFloatDouble(String number) {
        try {
            // trim lets " 1.5 " parse as "1.50", and toPlainString avoids exponent form, so "1E+3"
            // gives "1000.00".
            return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            // A null argument fails on trim and ends up here, so null comes back as null.
            return number;
        }
    }
}
