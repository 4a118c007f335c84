/*
 * Holds a reply with an int ret and data giving error fields and a play url, all strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class VodUrlBean {

    public int ret;
    public Data data;

    public class Data {
        public String errno;
        public String errmsg;
        public String play_url;
    }
}
