/*
 * Response data for sending and checking an SMS code, read by Gson.
 */
package com.kk.common.bean;

import android.support.annotation.Keep;

@Keep
public class SMSCode {
    public boolean success; // 是否成功
    public String errorMsg; // 错误信息
    public String code;
}
