package com.kk.kktalkee.edu.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts 1 to 25 characters, each an ASCII letter, a digit, an underscore or a CJK ideograph from
 * U+4E00 to U+9FA5.
 */
public class RealNameUtils {
    public static boolean isRealName(String str) {
        String username = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]{1,25}$";
        Pattern p = Pattern.compile(username);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
