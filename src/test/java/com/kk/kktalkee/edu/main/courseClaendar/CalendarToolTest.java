/*
 * Checks the month grid that CalendarTool.getDataEntityList builds. Each grid opens on the Monday
 * on or before the 1st and fills those lead days from the previous month, flagged as not in the
 * month. It then runs to the month's last day. One tool instance serves several months in turn, so
 * the getNowCalendar checks depend on the order of the calls.
 */
package com.kk.kktalkee.edu.main.courseClaendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class CalendarToolTest {

    /**
     * Joins an entry as "year-month-day weekday" with unpadded numbers, so one string compare
     * checks both the date and its weekday label.
     */
    private static String day(DateEntity e) {
        return e.year + "-" + e.month + "-" + e.day + " " + e.weekDay;
    }

    @Test
    public void monthGridStartsOnMondayAndEndsOnTheLastDay() {
        CalendarTool tool = new CalendarTool(null);
        // 2024-02-01 is a Thursday: three days of January lead, then all 29 days of the leap February
        List<DateEntity> feb = tool.getDataEntityList(2024, 2);
        // 3 lead days (January 29 to 31) plus 29 February days gives 32.
        assertEquals(32, feb.size());
        assertEquals("2024-1-29 星期一", day(feb.get(0)));
        assertFalse(feb.get(2).isSelfMonthDate);
        assertTrue(feb.get(3).isSelfMonthDate);
        assertEquals("2024-2-1 星期四", day(feb.get(3)));
        assertEquals("2024-2-29 星期四", day(feb.get(31)));
        // x holds the year and y the month of the latest getDataEntityList call.
        assertEquals(2024, tool.getNowCalendar().x);
        assertEquals(2, tool.getNowCalendar().y);

        // a month starting on Monday has no lead; December ends on the 31st
        List<DateEntity> jan = tool.getDataEntityList(2024, 1);
        assertEquals("2024-1-1 星期一", day(jan.get(0)));
        assertEquals(31, jan.size());
        List<DateEntity> dec = tool.getDataEntityList(2023, 12);
        // December 2023 opens on a Friday, so four November days (27 to 30) lead.
        assertEquals("2023-11-27 星期一", day(dec.get(0)));
        assertEquals("2023-12-31 星期日", day(dec.get(dec.size() - 1)));
        // y is now 12, from the latest request rather than the first.
        assertEquals(12, tool.getNowCalendar().y);
    }
}
