/*
 * Holds a course's start and end as longs and its total time as a string.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class CourseInfoEntity {

    public long courseEndTime;
    public long courseStartTime;
    public String courseTotalTime;

}
