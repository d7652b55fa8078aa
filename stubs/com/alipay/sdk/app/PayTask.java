// Billing stand-in for the Alipay SDK's PayTask: nothing is ever paid. payV2/pay answer at once
// as if the user had cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static final String MEMO = "用户中途取消";

    public PayTask(Context context) {
    }

    /** Always "not paid": {resultStatus=6001, result="", memo=用户中途取消}. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }
}
