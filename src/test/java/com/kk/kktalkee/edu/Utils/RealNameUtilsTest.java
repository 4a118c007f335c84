/*
 * Checks isRealName: 1 to 25 characters from Chinese, letters, digits and underscore; empty text,
 * a space, or 26 Chinese characters fail.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RealNameUtilsTest {

    @Test
    public void oneTo25LettersDigitsOrChinese() {
        assertTrue(RealNameUtils.isRealName("张三"));
        assertTrue(RealNameUtils.isRealName("Zhang_3"));
        assertFalse(RealNameUtils.isRealName(""));
        assertFalse(RealNameUtils.isRealName("张 三"));
        assertFalse(RealNameUtils.isRealName("一二三四五六七八九十一二三四五六七八九十一二三四五六"));
    }
}
