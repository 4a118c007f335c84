/*
 * Course record filled by Gson from the getCourse response, with a name, an id and nested links.
 */
package com.kk.common.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Course {
    public String name;
    public int id;
    public List<Link> links;

    class Link {
        public String rel;
        public String icon;
        public String title;
        public String href;
    }
}
