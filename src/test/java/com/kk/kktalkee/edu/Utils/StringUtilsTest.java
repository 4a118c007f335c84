/*
 * Checks isLetterDigit for passwords: at least 6 characters, letters and digits only, with at
 * least one of each; 5 characters, all letters, all digits, an underscore or Chinese characters
 * fail.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void passwordNeedsSixLettersAndDigitsMixed() {
        assertTrue(StringUtils.isLetterDigit("abc123"));
        assertTrue(StringUtils.isLetterDigit("A1b2c3d4e5f6g7h8i9j0k"));  // no upper bound
        assertFalse(StringUtils.isLetterDigit("ab123"));
        assertFalse(StringUtils.isLetterDigit("abcdef"));
        assertFalse(StringUtils.isLetterDigit("123456"));
        assertFalse(StringUtils.isLetterDigit("abc12_"));
        assertFalse(StringUtils.isLetterDigit("密码abc123"));
    }
}
