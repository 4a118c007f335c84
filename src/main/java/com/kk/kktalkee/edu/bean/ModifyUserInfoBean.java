/*
 * Holds a reply whose data gives a modify status and an error message.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class ModifyUserInfoBean {


    public Data data;

    public class Data {

        public String modify_status;
        public String err_msg;
    }
}
