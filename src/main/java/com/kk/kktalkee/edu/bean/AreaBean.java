/*
 * Holds a list of entries, each pairing a domain with a name.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class AreaBean {



    public List<Data> data;

    public class Data {

        public String domain;
        public String name;
    }
}
