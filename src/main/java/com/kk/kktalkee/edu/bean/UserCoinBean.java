/*
 * Holds a reply with an int code, a message and the coin value as a string.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class UserCoinBean {


    public int ret;
    public String msg;
    public String data;
}
