/*
 * Holds a coded reply whose data lists timetable entries. Each entry has titles, times, teacher
 * and subject, meeting and playback fields, ids, and an h5 url.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CourseTableBean {



    public int ret;
    public String msg;
    public List<Data> data;

    /**
     * Shares many names with CourseTableInfoEntity, but every value here is a string. Ids, times
     * and flags such as islive need parsing before numeric use.
     */
    public class Data {

        public String title;
        public String ctitle;
        public String starttime;
        public String endtime;
        public String course_type;
        public String vod;
        public String front_cover;
        public String status;
        public String meeting_id;
        public String meeting_site;
        public String meeting_pwd;
        public String islive;
        public String subject_name;
        public String subject_id;
        public String teach_name;
        public String lesson_status;
        public String rtmp;
        public String uid;
        public String cid;
        public String lid;
        public String vod_url;
        public String total;
        public String seq;
        public String showid;
        public String live_type;
        public String h5_url;
    }
}
