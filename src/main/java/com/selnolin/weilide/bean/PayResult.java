/*
 * Picks two values out of a String map of payment results and keeps them for later reads. Every
 * other key is ignored.
 */
package com.selnolin.weilide.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 支付宝 payV2 返回的结果：一个 Map，键为 resultStatus / result / memo（这里只取前两个）。
 */
public class PayResult implements Serializable {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            // TextUtils.equals copes with a null key, so an entry with a null key matches nothing.
            // For example, {resultStatus:"s", result:"r", memo:"m"} gives resultStatus "s" and
            // result "r", and "m" is dropped. A key that is absent leaves its field null.
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
