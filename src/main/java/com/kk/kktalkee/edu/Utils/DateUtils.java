/*
 * Converts between epoch times, formatted date strings and countdown text. Every formatter uses
 * the device's default time zone and locale. Some methods take milliseconds and some take seconds,
 * so check units at each call. isOutDay is an instance method that returns an inner-class result:
 * it compares the current time with a live start time and picks a full date string or a countdown
 * built by getCurrentInDayTime.
 */
package com.kk.kktalkee.edu.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * time is in milliseconds and liveTime in seconds, so i is the number of seconds until the
     * start. For example, i = 5400 gives flag 2 and "1小时30分钟". Exactly 86400 is not greater than
     * one day, so it gives flag 2 and "24小时0分钟". Any negative i gives flag 1 and the start date.
     */
    public LiveTimeEntity isOutDay(long time, long liveTime){
        LiveTimeEntity liveTimeEntity = new LiveTimeEntity();
        long i = liveTime - time/1000;
        if(i > (60*60*24)){
            liveTimeEntity.flag = 0;
            liveTimeEntity.time = getCurrentStringTime(liveTime*1000);
            liveTimeEntity.isOutDay = true;
        }else if(i < 0){
            liveTimeEntity.flag = 1;
            liveTimeEntity.time = getCurrentStringTime(liveTime*1000);
            liveTimeEntity.isOutDay = false;
        } else {
            liveTimeEntity.flag = 2;
            liveTimeEntity.isOutDay = false;
            liveTimeEntity.time = getCurrentInDayTime(i);
        }
        return liveTimeEntity;
    }

    /**
     * This is a non-static inner class, so each instance is tied to a DateUtils object; isOutDay
     * creates it for that reason.
     */
    public class  LiveTimeEntity{
        public String time;
        //0:not in the day,1:time out of,2:in the day.
        public int flag;
        public boolean isOutDay;
    }

    public static String getCurrentStringTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date(time));
        return currentTime;
    }

    public static String getCourseStartTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(new Date(time));
        return currentTime;
    }

    /**
     * Same pattern as getCurrentStringTime, but the input is in epoch seconds, which are
     * multiplied by 1000 here.
     */
    public static String getTimeWithLongTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date(time*1000));
        return currentTime;
    }

    /**
     * Returns local midnight of the parsed date in milliseconds. It returns 0 when the text
     * doesn't parse.
     */
    public static long getLongTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long times = 0;
        try {
            times = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Returns epoch seconds for a date and time string, or 0 on a parse failure. Values above
     * Integer.MAX_VALUE seconds wrap negative after the int cast.
     */
    public static int getIntTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long times = 0;
        try {
            times = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (times / 1000);
    }

    public static String getTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(new Date(time));
        return currentTime;
    }

    /**
     * time is in seconds. Under 60 it always shows "1分钟"; under an hour it shows whole minutes.
     * Otherwise it shows hours plus the leftover minutes: 3725 gives "1小时2分钟", and the remaining
     * seconds are dropped.
     */
    public static String getCurrentInDayTime(long time) {
        String timeStr = "";
        if (time < (60 * 60)) {
            if (time < 60) {
                timeStr = "1分钟";
            } else {
                timeStr += (time / 60) + "分钟";
            }
        } else {
            timeStr += (time / 3600) + "小时";
            timeStr += ((time - (time / 3600) * 3600)) / 60 + "分钟";
        }
        return timeStr;
    }

    /**
     * Joins today's local date with an "HH:mm" string and returns epoch seconds for that moment
     * today, or 0 if the joined text doesn't parse.
     */
    public static int getCurrentDay(String time) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date(currentTime));
        String currentDate = date + " " + time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int times = 0;
        try {
            times = (int) (sdf.parse(currentDate).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    public static String getMonthHour(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date(time));
        return currentTime;
    }

    public static String getYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentTime = sdf.format(new Date(System.currentTimeMillis()));
        return currentTime;
    }

    public static long getCurrentTime() {
        return new Date().getTime();
    }

}
