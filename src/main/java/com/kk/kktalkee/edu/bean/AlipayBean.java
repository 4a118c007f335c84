/*
 * Holds a three-level payment reply: ret, then code and message, then a response string and order
 * number.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class AlipayBean {
    public String ret;
    public Data data;
    public class Data {
        public String code;
        public String msg;
        public AliyData data;

    }
    public class AliyData {
        public String response;
        public String orderno;

    }
}
