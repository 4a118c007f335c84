/*
 * Holds a reply with an int code, a message and an int payload.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class RetrievePasswordBean {


    public int ret;
    public String msg;
    public int data;
}
