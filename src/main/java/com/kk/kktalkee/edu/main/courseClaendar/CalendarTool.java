/*
 * Builds the day cells for one month of the course calendar. getDataEntityList steps back from the
 * first of the month to the Monday before it, then emits one entry per day through the month's
 * last day, so no days of the next month are included. It also stores the year and month it was
 * asked for, and getNowCalendar returns them.
 */
package com.kk.kktalkee.edu.main.courseClaendar;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课程日历的月份表格数据：每周从星期一开始，月初前补上月末的几天
 */
public class CalendarTool {
    // 下标 = Calendar.DAY_OF_WEEK - 1，与 R.string.saturday / R.string.sunday 相同
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private int mYear;
    private int mMonth;

    public CalendarTool(Context context) {
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
    }

    /**
     * 最近一次生成的月份（x = 年，y = 月 1-12），初始为本月
     */
    public Point getNowCalendar() {
        return new Point(mYear, mMonth);
    }

    /**
     * 生成某月的表格：上月补位的几天，然后本月每一天（最后一项为本月最后一天）
     */
    public List<DateEntity> getDataEntityList(int year, int month) {
        mYear = year;
        mMonth = month;
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        // Maps Sunday (1) through Saturday (7) to 6, then 0 to 5: a month that starts on a
        // Wednesday (4) gets (4+5)%7 = 2 leading days.
        int leading = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;   // 星期一为0
        int count = leading + day.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.add(Calendar.DAY_OF_MONTH, -leading);
        List<DateEntity> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DateEntity entity = new DateEntity();
            entity.year = day.get(Calendar.YEAR);
            entity.month = day.get(Calendar.MONTH) + 1;
            entity.day = day.get(Calendar.DAY_OF_MONTH);
            entity.weekDay = WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
            entity.isSelfMonthDate = i >= leading;
            // Matching both the year and the day of year finds today exactly, including among the
            // leading days taken from the previous month.
            entity.isNowDate = entity.year == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            list.add(entity);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }
}
