/*
 * Checks whether a string could serve as a password made of letters and digits.
 */
package com.kk.kktalkee.edu.Utils;

/**
 * 字符相关工具类
 */
public class StringUtils {
    /**
     * Returns true only if the string has at least six characters, contains at least one digit and
     * one letter, and is ASCII letters and digits only. Character.isDigit and isLetter also accept
     * non-ASCII characters, so the regex is what enforces the ASCII-only rule. For example,
     * "abc123" passes, while "abcdef" and "abc12" fail.
     */
    public static boolean isLetterDigit(String str) {
        String regex = "^[a-zA-Z0-9]+$";
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        if (str.length() >= 6) {
            for (int i = 0; i < str.length(); i++) {   //用char包装类中的判断数字的方法判断每一个字符
                if (Character.isDigit(str.charAt(i))) {
                    isDigit = true;
                } else if (Character.isLetter(str.charAt(i))) {
                    isLetter = true;
                }
            }
            if (isDigit == true && isLetter == true && str.matches(regex)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
