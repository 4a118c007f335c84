/*
 * Holds one timetable entry. Ids, times, flags, counts and course type are ints; names, status,
 * meeting and url fields are strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class CourseTableInfoEntity {

    public int total;
    public int cid;
    public int lid;
    public String showid;
    public String title;
    public String ctitle;
    /**
     * Times are ints here, unlike the string starttime and endtime in CourseTableBean.data, so
     * converting between the two types means parsing.
     */
    public int starttime;
    public int endtime;
    public String front_cover;
    public String status;
    public String lesson_status;
    public String meeting_id;
    public String meeting_site;
    public String meeting_pwd;
    public int islive;
    public String subject_name;
    public int subject_id;
    public String teach_name;
    public int uid;
    public String vod_url;
    public int course_type;
    public int seq;


}
