/*
 * Holds a coded reply whose data gives a coin value and a pay state, both as strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class CoursePayBean {



    public int ret;
    public String msg;
    public Data data;

    public class Data {

        public String coin;
        public String pay_state;
    }
}
