/*
 * Response wrapper with an int ret, a message and a list of Data entries, each a flat set of
 * public fields.
 */
package com.kk.common.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CourseLiveListMsgBean {

    public int ret;
    public String msg;
    public List<Data> data;

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * CourseLiveListMsgBean; it keeps its times as strings and adds a LessonDetail.
     */
    public class Data {
        public String endtime;
        public String h5_url;
        public String id;
        public String islive;
        public String live_type;
        public String meeting_id;
        public String meeting_pwd;
        public String meeting_site;
        public String play_url;
        public String rtmp;
        public String starttime;
        public String title;
        public String vod;
        public int status; //0未开始，1已结束，2正在直播
        public LessonDetail lesson_detail;//评测数据
    }
}
