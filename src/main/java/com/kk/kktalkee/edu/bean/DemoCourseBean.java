/*
 * Holds a coded reply whose data describes one sample course as strings: cover, teacher name,
 * title, name, video_durtion, video url and introduction.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class DemoCourseBean {


    public int ret;
    public String msg;
    public Data data;

    public class Data {

        public String course_front_cover;
        public String course_teacher_name;
        public String course_title;
        public String course_name;
        public String course_video_durtion;
        public String course_video_url;
        public String course_introduction;
    }
}
