/*
 * Wraps android.util.Log so that each level prints only while the static DEBUG flag is true, and
 * BaseApp.attach sets that flag. A null message is dropped before the flag is checked. The flag is
 * checked again on every call, so changing it takes effect right away.
 */
package com.kk.common;

import android.util.Log;

/**
 * 日志工具类
 */

public class Logger {
    /**
     * Starts out false, so nothing is logged until BaseApp.attach passes true.
     */
    public static boolean DEBUG;

    public static void v(String tag, String msg) {
        if (msg == null)
            return;
        if (DEBUG)
            Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (msg == null)
            return;
        if (DEBUG)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (msg == null)
            return;
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (msg == null)
            return;
        if (DEBUG)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (msg == null)
            return;
        if (DEBUG)
            Log.e(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (msg == null)
            return;
        if (DEBUG)
            Log.w(tag, msg);
    }

}
