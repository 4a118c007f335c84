/*
 * Holds mutable static state shared process-wide: a recharge flag and two strings, null until
 * assigned.
 */
package com.kk.kktalkee.edu.Utils;

public class OrderUtils {

    public static boolean recharge = false;

    public static String orderno;

    public static String alipayOrderno;
}
