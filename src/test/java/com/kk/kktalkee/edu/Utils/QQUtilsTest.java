/*
 * Checks isQQ: 5 to 11 digits with a first digit other than 0; 4 or 12 digits, or a leading zero,
 * fail.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QQUtilsTest {

    @Test
    public void fiveToElevenDigitsNotStartingWithZero() {
        assertTrue(QQUtils.isQQ("10001"));
        assertTrue(QQUtils.isQQ("12345678901"));
        assertFalse(QQUtils.isQQ("01234"));
        assertFalse(QQUtils.isQQ("1000"));
        assertFalse(QQUtils.isQQ("123456789012"));
    }
}
