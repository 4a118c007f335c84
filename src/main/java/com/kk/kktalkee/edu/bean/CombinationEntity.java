/*
 * Describes one lesson. Ids, title, start and end times, playback and meeting strings, live flags
 * and an h5 url are all strings, and a nested lesson_detail is attached.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class CombinationEntity {

    public String id;
    public String cid;
    public String title;
    public String starttime;
    public String endtime;
    public String vod;
    public String meeting_id;
    public String islive;
    public String meeting_site;
    public String meeting_pwd;
    public String rtmp;
    public String play_url;
    public String h5_url;
    public String live_type;
    public LessonDetail lesson_detail;

    /**
     * Per-lesson figures: counts such as class_test, roll calls, arrive_late and leave_early are
     * ints, while rzd, online_rate and amount stay strings that callers must parse.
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
