/*
 * Holds one user's course record as strings: names, user type, zxl, online and record times, rzd,
 * and start and end times.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class CourseInfoBean {

    public String userName;
    public String userDisplayName;
    public String userType;
    public String zxl;
    public String onlineTime;
    public String RecordTimes;
    public String rzd;
    public String startTime;
    public String endTime;

}
