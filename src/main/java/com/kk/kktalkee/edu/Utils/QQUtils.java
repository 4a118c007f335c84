package com.kk.kktalkee.edu.Utils;

import java.util.regex.Pattern;

/**
 * Accepts only 5 to 11 digits with no leading zero.
 */
public class QQUtils {

    public static boolean isQQ(String s) {
        // matches() requires the whole string to fit the pattern.
        Pattern p = Pattern.compile("[1-9][0-9]{4,10}");
        return p.matcher(s).matches();
    }
}
