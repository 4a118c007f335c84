/*
 * Holds string error number and message fields, plus a data object that has no fields.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class AchieveDataBean {
    public String errno;
    public String errmsg;
    public Data data;

    public class Data {

    }
}
