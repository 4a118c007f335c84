/*
 * Holds a coded reply that lists schools. Each school has ids, name, type, logo, contact and
 * location fields, its domain, port and url, and status, all strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SchoolInfoBean {



    public int ret;
    public String msg;
    public List<Data> data;

    public class Data {

        public String id;
        public String oname;
        public String type;
        public String logo;
        public String address;
        public String city;
        public String province;
        public String domain;
        /**
         * port is a string here but an int in UserInfoEntity, so copying it across needs parsing.
         */
        public String port;
        public String url;
        public String email;
        public String status;
        public String introduction;
        public String createTime;
    }
}
