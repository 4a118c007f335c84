/*
 * Holds a coded login reply whose data is a list of user records. Each record carries account,
 * contact, school, period and class fields as strings, plus a nested organization.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class LoginMsgBean {

    public int ret;
    public String msg;
    public List<LoginData> data;

    /**
     * data is a list, so a reader must pick one element and handle an empty or null list.
     */
    public class LoginData {

        public String id;
        public String user_login;
        public String user_qq;
        public String user_email;
        public String user_type;
        public String coin;
        public String user_status;
        public String mobile;
        public String avatar;
        public String real_name;
        public String school_id;
        public String school_name;
        public String year;
        public String period_id;
        public String period_name;
        public String class_id;
        public String class_name;
        public String organization_id;
        public Organization organization;
    }

    /**
     * port is a string here, while UserInfoEntity keeps port as an int, so moving it across needs
     * parsing.
     */
    public class Organization {

        public String id;
        public String domain;
        public String port;
        public String oname;
    }
}
