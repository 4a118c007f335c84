package com.kk.kktalkee.edu.Utils;

import java.util.regex.Pattern;

/**
 * Validates login names with two regexes. Their accepted sets don't overlap.
 */
public class UserNameUtils {

    public static boolean isUserName(String s) {
        // Accepts 5–25 digits, letters or underscores. The lookahead rejects strings made only of
        // digits.
        Pattern p= Pattern.compile("^(?![\\d]+$)[\\da-zA-Z_]{5,25}$");
        return p.matcher(s).matches();
    }

    /**
     * Accepts only all-digit strings of 5–25 characters, which are exactly the ones isUserName
     * rejects.
     */
    public static boolean isPruUserNum(String s) {
        Pattern p = Pattern.compile("^[0-9]{5,25}$");
        return p.matcher(s).matches();
    }
}
