/*
 * Holds a coded reply whose data carries an order number, is_pay, order error and order state, all
 * strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class SignUpBean {



    public int ret;
    public String msg;
    public Data data;

    public class Data {

        public String order_no;
        public String is_pay;
        public String order_error;
        public String order_state;
    }
}
