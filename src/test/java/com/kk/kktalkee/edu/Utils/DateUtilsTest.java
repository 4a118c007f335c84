/*
 * Checks DateUtils' conversions between "yyyy-MM-dd HH:mm" text and epoch seconds or milliseconds,
 * its 0 result for text in another form, the minute countdown text, and how isOutDay picks a flag
 * and text from the gap between now and a start time.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void formatsAndParsesTheAppsTimes() {
        // getIntTime gives seconds, so the millisecond formatters get start * 1000L; the long
        // multiply keeps a 2030 time from overflowing int.
        int start = DateUtils.getIntTime("2030-01-02 08:30");
        assertEquals("2030-01-02 08:30", DateUtils.getTimeWithLongTime(start));
        assertEquals("2030-01-02 08:30", DateUtils.getMonthHour(start * 1000L));
        assertEquals("08:30", DateUtils.getCourseStartTime(start * 1000L));
        assertEquals("2030-01-02 00:00", DateUtils.getCurrentStringTime(DateUtils.getLongTime("2030-01-02")));
        assertEquals(0, DateUtils.getIntTime("2030/01/02"));
        assertEquals(0, DateUtils.getLongTime(""));

        // getCurrentDay puts the given clock time on today's date, so the expected text is built
        // from today's date.
        int today = DateUtils.getCurrentDay("21:05");
        assertEquals(DateUtils.getCurrentStringTime(System.currentTimeMillis()).substring(0, 10) + " 21:05",
                DateUtils.getTimeWithLongTime(today));
        assertEquals(DateUtils.getCurrentStringTime(System.currentTimeMillis()).substring(0, 4), DateUtils.getYear());
    }

    @Test
    public void countdownTextAndDayBounds() {
        // Under a minute still shows 1分钟; above that, minutes are whole and rounded down, so 119 s
        // is 1 and 3599 s is 59.
        assertEquals("1分钟", DateUtils.getCurrentInDayTime(59));
        assertEquals("1分钟", DateUtils.getCurrentInDayTime(119));
        assertEquals("59分钟", DateUtils.getCurrentInDayTime(3599));
        assertEquals("1小时0分钟", DateUtils.getCurrentInDayTime(3600));
        assertEquals("23小时59分钟", DateUtils.getCurrentInDayTime(86399));

        DateUtils dateUtils = new DateUtils();
        int start = DateUtils.getIntTime("2030-01-02 08:30");
        long now = (start - 86401) * 1000L;  // more than a day ahead: the start time itself
        DateUtils.LiveTimeEntity far = dateUtils.isOutDay(now, start);
        assertEquals(0, far.flag);
        assertEquals("2030-01-02 08:30", far.time);
        // Exactly 86400 s ahead gives flag 2 and the countdown 24小时0分钟; one second more gave flag
        // 0 and the start time; once now passes the start, flag 1 with the start time.
        DateUtils.LiveTimeEntity day = dateUtils.isOutDay((start - 86400) * 1000L, start);
        assertEquals(2, day.flag);
        assertEquals("24小时0分钟", day.time);
        DateUtils.LiveTimeEntity past = dateUtils.isOutDay((start + 1) * 1000L, start);
        assertEquals(1, past.flag);
        assertEquals("2030-01-02 08:30", past.time);
    }
}
