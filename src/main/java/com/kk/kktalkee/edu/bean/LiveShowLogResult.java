/*
 * Holds a result's code and message, both as strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class LiveShowLogResult {



    public String code;
    public String message;
}
