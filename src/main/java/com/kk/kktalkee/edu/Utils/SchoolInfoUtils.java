/*
 * Process-wide static state for the current school, class, organization and record settings. Every
 * field can be reassigned by any caller, and all readers see the latest value. baseUrl and the
 * record fields start with default values, and the rest start as null, 0 or false.
 */
package com.kk.kktalkee.edu.Utils;

public class SchoolInfoUtils {

    public static int oid;
    public static String oid_cus;
    public static String schoolUrl;
    public static String oName;
    public static boolean debug = false;
    public static String baseUrl = "http://qa1.school-api.example:8067/api/public/";
    public static String organizationName;
    public static boolean isLogin = false;
    public static String schoolId;
    public static String schoolName;
    public static String classId;
    public static String className;
    public static String port;
    public static String name = "";
    public static String recordUrl;
    public static String recordBaseUrl = "";
    public static String recordName = "";

    public static void setNull() {
    }
}
