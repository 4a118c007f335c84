/*
 * Holds one user's profile in a flat object: account and contact fields, coin, login status,
 * organization with domain and port, and school, period and class.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class UserInfoEntity {

        /**
         * userId, oid and port are ints, unlike the all-string fields of LoginMsgBean, so values
         * taken from a login reply need parsing.
         */
        public int userId;
        public String userLogin;
        public String name;
        public String qq;
        public String email;
        public String userName;
        public String phoneNumber;
        public String realName;
        public String coin;
        public String password;
        public String loginStatus;
        public int oid;
        public String domain;
        public String oName;
        public int port;
        public String oidUrl;
        public String schoolId;
        public String schoolName;
        public String period;
        public String periodName;
        public String classId;
        public String className;
        public String toStartSchool;

}
