/*
 * Checks two username rules: isUserName takes 5 to 25 letters, digits or underscores but not
 * digits alone, and isPruUserNum takes 5 to 25 digits.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserNameUtilsTest {

    @Test
    public void fiveTo25WordCharactersNotAllDigits() {
        assertTrue(UserNameUtils.isUserName("student01"));
        assertTrue(UserNameUtils.isUserName("a_b_c"));
        assertFalse(UserNameUtils.isUserName("abcd"));
        assertFalse(UserNameUtils.isUserName("12345678"));
        // 26 letters, one over the limit; the long digit string below is likewise 26 digits.
        assertFalse(UserNameUtils.isUserName("abcdefghijklmnopqrstuvwxyz"));
        assertFalse(UserNameUtils.isUserName("stu-01"));
    }

    @Test
    public void digitsOnlyNameIsFiveTo25Digits() {
        assertTrue(UserNameUtils.isPruUserNum("12345"));
        assertFalse(UserNameUtils.isPruUserNum(""));
        assertFalse(UserNameUtils.isPruUserNum("1234"));
        assertFalse(UserNameUtils.isPruUserNum("12345678901234567890123456"));
    }
}
