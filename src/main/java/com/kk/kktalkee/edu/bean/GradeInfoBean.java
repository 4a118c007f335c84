/*
 * Holds a coded reply that lists grades, each with its own list of classes, forming a two-level
 * tree.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class GradeInfoBean {


    public int ret;
    public String msg;
    public List<Data> data;

    public class Data {

        public String oid;
        public String id;
        public String gname;
        public String status;
        public String createTime;
        public List<Class> classes;

    }
    /**
     * Inside GradeInfoBean, the simple name Class means this type and shadows java.lang.Class, so
     * reflection code here must use the fully qualified name.
     */
    public class Class {

        public String oid;
        public String id;
        public String gid;
        public String cname;
        public String status;
        public String createTime;

    }
}
