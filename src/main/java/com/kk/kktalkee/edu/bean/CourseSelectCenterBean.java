/*
 * Holds a coded reply that lists courses. Every field, including ids, the several cost fields,
 * counts and times, is a string, so callers must parse numbers themselves and allow for null or
 * non-numeric values.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CourseSelectCenterBean {


    public int ret;
    public String msg;
    public List<Data> data;

    public class Data {

        public String class_id;
        public String id;
        public String cname;
        public String grade_id;
        public String course_category;
        public String course_id;
        public String uid;
        public String subject_id;
        public String organization_id;
        public String course_costs;
        public String promotion;
        public String deadline;
        public String min_people;
        public String aid;
        public String teacher_introduction;
        public String introduction;
        public String front_cover;
        public String status;
        public String type;
        public String create_time;
        public String update_time;
        public String data_costs;
        public String show_costs;
        public String costs;
        public String course_percentage;
        public String tName;
        public String start_time;
        /**
         * Progress is given as two strings, finishedNum and toTalNum. For example, "3" and "10"
         * must be parsed before any ratio can be computed.
         */
        public String finishedNum;
        public String toTalNum;
        public String title;
        public String is_signed;
    }
}
