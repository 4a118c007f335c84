/*
 * Holds a coded reply whose data nests a second error number and message, both strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class RetrievePayPasswordBean {



    public int ret;
    public String msg;
    public Data data;
    public class Data {

        public String errno;
        public String errmsg;
    }
}
