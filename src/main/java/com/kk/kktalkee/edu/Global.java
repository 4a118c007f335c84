/*
 * Shared constants: one app ID string and three int codes for a course's state: waiting (-1), on
 * demand (0) or live (1).
 */
package com.kk.kktalkee.edu;

/**
 * Global variable
 */

public class Global {
    public static final String WX_APPID = "WX_APP_ID_PLACEHOLDER";

    /** 课程不在进行中状态 */
    public static final int COURSE_WATING = -1;
    /** 点播 */
    public static final int COURSE_VOD = 0;
    /** 直播 */
    public static final int COURSE_LIVING = 1;

}
