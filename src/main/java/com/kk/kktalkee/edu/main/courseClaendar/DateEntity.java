/*
 * A Serializable holder for one calendar grid cell: its date, its weekday text, and flags for
 * being in the shown month and being today.
 */
package com.kk.kktalkee.edu.main.courseClaendar;

import java.io.Serializable;

/**
 * @Description:gridview中的每个item的Entity
 */

public class DateEntity implements Serializable {
    public int day;
    public int month;
    public int year;
    public String weekDay;
    public boolean isSelfMonthDate;
    public boolean isNowDate;
}
