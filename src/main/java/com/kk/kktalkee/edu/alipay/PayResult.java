/*
 * Wraps the map that the payment call returns; a null map, or a missing key, leaves the matching
 * getter returning null.
 */
package com.kk.kktalkee.edu.alipay;

import java.util.Map;

/**
 * 支付宝同步支付结果：读取 payV2 返回的 resultStatus 和 result。"9000" 表示支付成功。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
