/*
 * Checks md5Password against the standard MD5 digests of "abc" and the empty string, as 32
 * lowercase hex digits.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilsTest {

    @Test
    public void lowercaseHexWithLeadingZeros() {
        assertEquals("9098b617171e5464c43a69093fed6963", MD5Utils.md5Password("abc"));
        assertEquals("d47674ac2c7e54972b55dccb0338e717", MD5Utils.md5Password(""));
    }
}
