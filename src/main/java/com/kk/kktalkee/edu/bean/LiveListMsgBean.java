/*
 * Holds a coded reply that lists courses, with every field a string, including ids, costs, counts,
 * dates and an h5 url.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class LiveListMsgBean {



    public int ret;
    public String msg;
    public List<Data> data;

    /**
     * Overlaps with CourseSelectCenterBean.Data but lacks course_category, teacher_introduction,
     * the extra cost fields and is_signed, and adds h5_url, so the two types are not
     * interchangeable.
     */
    public class Data {

        public String id;
        public String class_id;
        public String cname;
        public String grade_id;
        public String course_id;
        public String uid;
        public String subject_id;
        public String organization_id;
        public String promotion;
        public String deadline;
        public String min_people;
        public String aid;
        public String introduction;
        public String front_cover;
        public String status;
        public String type;
        public String create_time;
        public String update_time;
        public String costs;
        public String course_percentage;
        public String tName;
        public String start_time;
        public String finishedNum;
        public String toTalNum;
        public String h5_url;
        public String title;
    }
}
