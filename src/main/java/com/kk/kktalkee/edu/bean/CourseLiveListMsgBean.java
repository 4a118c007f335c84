/*
 * Holds a coded reply whose data lists lessons. Each lesson has timing, playback, meeting and live
 * fields as strings, an int status and a nested lesson_detail.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CourseLiveListMsgBean {


    public int ret;
    public String msg;
    public List<Data> data;

    public class Data {

        public String id;
        public String title;
        public String starttime;
        public String endtime;
        public String vod;
        public String meeting_id;
        public String meeting_site;
        public String meeting_pwd;
        public String rtmp;
        public String play_url;
        public String islive;
        public String h5_url;
        public String live_type;
        public int status;
        public LessonDetail lesson_detail;
    }

    /**
     * Has the same fields as CombinationEntity.LessonDetail but is a separate type, so values move
     * between the two only by copying field by field.
     */
    public class LessonDetail {
        public String rzd;
        public String online_rate;
        public int class_test;
        public int rollcall_count;
        public int rollcall_response_count;
        public int arrive_late;
        public int leave_early;
        public String amount;
    }
}
