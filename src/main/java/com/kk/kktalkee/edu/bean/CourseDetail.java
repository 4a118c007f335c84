/*
 * Gson data holder: @SerializedName maps meeting_id, starttime, endtime and islive to camel-case
 * fields, with both times read as longs.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CourseDetail {
    public int id;
    public String title;
    @SerializedName("meeting_id")
    public String meetingId;
    @SerializedName("starttime")
    public long startTime;
    @SerializedName("endtime")
    public long endTime;
    public String vod;
    @SerializedName("islive")
    public String isLive;
}
