/*
 * Holds app version data under one data object: an int code, a name, a url and an int is_force
 * flag.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class AppVersionUpgradeBean {


    public Data data;

    public class Data {

        public int version_code;
        public String version_name;
        public String url;
        public int is_force;
    }
}
