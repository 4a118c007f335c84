/*
 * Public-field data holder with string ids, times, meeting fields and stream links, plus an int
 * status and a LessonDetail.
 */
package com.kk.common.bean;

import android.support.annotation.Keep;

@Keep
public class CombinationEntity {
    public String cid;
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
    public int status; //同列表
    public LessonDetail lesson_detail;//评测数据
}
