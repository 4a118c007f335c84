/*
 * Holds video key strings and a formatter that turns a playback position into clock text.
 */
package com.kk.kktalkee.edu.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoUtils {
    /**
     * 源视频的KEY
     */
    public static String VIDEO_APP_KEY = "VIDEO_APP_KEY_PLACEHOLDER";
    /**
     * These names are mutable static strings, used as-is by whatever reads them.
     */
    public static String VIDEO_CID = "cid";
    /**
     * 视频点播的类型：官方1  第三方2
     */
    public static int VIDEO_TYPE = 2;
    public static String VIDEO_ID = "video_id";
    public static String VIDEO_MEETING_ID = "video_meeting_id";
    public static String VIDEO_NAME = "video_name";
    public static String VIDEO_URL = "videoUrl";
    public static String VIDEO_IS_LIVE = "video_is_live";
    public static String COURSE_ID = "course_id";
    public static String COURSE_NAME = "course_name";

    public static String APP_PACKAGE_NAME = "com.zrill.tt";

    /**
     * the format to play time.
     */
    public static String formatPosition(long ms) {
        SimpleDateFormat formatter;
        if (ms >= 60 * 60 * 1000) {// 大于或等于1小时
            formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));// 设置为GMT时区
        } else {
            formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));// 设置为GMT时区
        }
        return formatter.format(new Date(ms));
    }
}
