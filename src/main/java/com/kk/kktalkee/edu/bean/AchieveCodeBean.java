/*
 * Holds a reply with an int result code, a message and a string payload.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class AchieveCodeBean {
    public int ret;
    public String msg;
    public String data;
}
