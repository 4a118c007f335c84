/*
 * Matches a whole string against a simple address pattern whose dotted domain ends in two or more
 * letters.
 */
package com.kk.kktalkee.edu.Utils;

import java.util.regex.Pattern;

public class EmailUtils {

    public static boolean isEmail(String email) {
        Pattern p = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
        return p.matcher(email).matches();
    }
}
