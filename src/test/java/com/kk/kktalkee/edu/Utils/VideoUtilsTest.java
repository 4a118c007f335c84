/*
 * Checks formatPosition on positions in milliseconds: mm:ss below one hour and hh:mm:ss from
 * 3600000 ms on; 3665000 ms is 1 h 1 min 5 s.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoUtilsTest {

    @Test
    public void positionIsMinutesSecondsUnderAnHour() {
        assertEquals("00:00", VideoUtils.formatPosition(0));
        assertEquals("59:59", VideoUtils.formatPosition(3599999));
        assertEquals("01:00:00", VideoUtils.formatPosition(3600000));
        assertEquals("01:01:05", VideoUtils.formatPosition(3665000));
    }
}
