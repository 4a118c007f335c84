/*
 * Holds a three-level payment reply: ret, then code and message, then the payment parameters in
 * DataWX.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class WXParamsBean {


    public String ret;
    public Data data;

    public class Data {
        public String code;
        public DataWX data;
        public String msg;
    }

    /**
     * Carries app and merchant ids, timestamp, nonce, order number, prepay id, package name, trade
     * type and sign, all as strings.
     */
    public class DataWX {

        public String appid;
        public String mch_id;
        public String timestamp;
        public String nonce_str;
        public String orderno;
        public String prepay_id;
        public String package_name;
        public String trade_type;
        public String sign;
    }
}
