/*
 * Holds a reply with an int code, a message and a string payload.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class RegisterBean {


    public int ret;
    public String msg;
    public String data;
}
