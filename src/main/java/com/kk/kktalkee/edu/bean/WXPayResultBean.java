/*
 * Holds a reply with ret and msg at the top level and a nested code, data and msg, all strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class WXPayResultBean {


    public String ret;
    public Data data;
    public String msg;

    public class Data {

        public String code;
        public String data;
        public String msg;
    }
}
