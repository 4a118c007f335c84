/*
 * Checks isMobileNum: exactly 11 digits, the first 1 and the second 3 to 9; 10 or 12 digits, a
 * second digit of 2, or a letter all fail.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MobileNumUtilsTest {

    @Test
    public void elevenDigitsStartingWith13To19() {
        assertTrue(MobileNumUtils.isMobileNum("13800000001"));
        assertTrue(MobileNumUtils.isMobileNum("19912345678"));
        assertFalse(MobileNumUtils.isMobileNum("12800000001"));
        assertFalse(MobileNumUtils.isMobileNum("1380000000"));
        assertFalse(MobileNumUtils.isMobileNum("138000000012"));
        assertFalse(MobileNumUtils.isMobileNum("1380000000a"));
    }
}
