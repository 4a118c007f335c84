package com.kk.kktalkee.edu.Utils;

/**
 * Static fields holding the signed-in user's profile, visible process-wide.
 */
public class UserInfoUtils {
    /**
     * 当前用户的信息
     */
    public static int userId = 0;
    public static String userLogin = null;
    public static String userName = null;
    public static String userPassword = null;
    public static String userAvatar = null;
    public static String qq = null;
    public static String coin = null;
    public static String period_id;
    public static String period_name;
    public static String classId;
    public static String className;
    public static String year;
    public static String gradeName;
    public static String realName;
    public static String mobile;
    public static String email;

    /**
     * Resets only the password, the id (to 0) and the coin. The name, login, avatar, class,
     * contact and other fields keep their values after this call.
     */
    public static void setNull() {
        UserInfoUtils.userPassword = null;
        UserInfoUtils.userId = 0;
        UserInfoUtils.coin = null;
    }
}
