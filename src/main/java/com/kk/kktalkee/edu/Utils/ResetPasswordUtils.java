package com.kk.kktalkee.edu.Utils;

/**
 * Static holders for a phone number and code, shared across the whole process.
 */
public class ResetPasswordUtils {
    /**
     * 找回密码：记录手机号和验证码
     */
    public static String phoneNumber;
    public static String code;
}
