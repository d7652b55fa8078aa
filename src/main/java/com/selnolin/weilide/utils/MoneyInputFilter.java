/*
 * Checks each edit to a money field by building the text as it would read after the change, and
 * rejects the whole inserted text if the result is not an allowed amount.
 */
package com.selnolin.weilide.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：限制小数位数与最大值，不能以小数点开头
 */
public class MoneyInputFilter implements InputFilter {

    private int decimalLength = 2;
    private double maxValue = Double.MAX_VALUE;

    public MoneyInputFilter() {
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // This is the prefix before the edit, then the new characters, then the rest after the
        // replaced span. For example, dest "12.3" plus "4" typed at the end gives "12.34".
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // Returning null keeps the change as typed, so clearing the field is always allowed.
            return null;
        }
        // 只允许数字与一个小数点
        if (!result.matches("[0-9]*(\\.[0-9]*)?")) {
            // Returning "" drops only the inserted characters. For a deletion the source is
            // already empty, so the deletion still goes through.
            return "";
        }
        if (result.startsWith(".")) {
            return "";
        }
        int dot = result.indexOf('.');
        if (dot >= 0) {
            // With the default of 2, "1.234" has three digits after the dot and is refused. A
            // decimalLength of 0 or less refuses any dot.
            if (decimalLength <= 0 || result.length() - dot - 1 > decimalLength) {
                return "";
            }
        }
        try {
            // "12." parses as 12.0, so a trailing dot passes while the user is still typing.
            if (Double.parseDouble(result) > maxValue) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return null;
    }
}
