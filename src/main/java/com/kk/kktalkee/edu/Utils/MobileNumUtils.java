package com.kk.kktalkee.edu.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts exactly 11 digits: a leading 1, then 3–9, then any nine digits.
 */
public class MobileNumUtils {
    public static boolean isMobileNum(String str) {
        Pattern p = Pattern.compile("^1[3456789]{1}\\d{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
