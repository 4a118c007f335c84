/*
 * Holds a message's type and data as strings; CustomAttachParser fills one from each attachment
 * JSON it parses.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class ClassPracticeBean {


    public String type;
    public String data;


}
