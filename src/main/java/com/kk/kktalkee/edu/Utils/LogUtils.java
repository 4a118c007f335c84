/*
 * Static logging wrapper around android.util.Log. Every method checks isDebug first, so setting it
 * to false silences all output from this class. The one-argument overloads use the fixed TAG, and
 * the two-argument overloads take the caller's tag.
 */
package com.kk.kktalkee.edu.Utils;

import android.util.Log;

/**
 * log的打印输出类<br>
 * android提供了5种级别的log，开发人员可以在开发和发布阶段中选择不同种类的log输出<br>
 * v：verbose，是冗长的意思，一般可理解为详细的log，用它来显示项目的详细流程和任何信息<br>
 * d:debug，是调试的意思，一般用在调试程序中，用来显示调试信息<br>
 * i：information的缩写，顾名思义，它是用来显示一些信息<br>
 * w：warn的缩写，它是用来显示一些警告信息<br>
 * e:error，这是大家最常见的，因为通常我们如果报错，都会显示系统报的错，同理，如果我们想在log中屏蔽一些错误的信息，也可以用e的log功能<br>
 */

public class LogUtils {

    /**
     * Throwing here blocks instantiation even through reflection, so the class is used only
     * through its static methods.
     */
    private LogUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * This is a mutable static, not final, so it can be switched at runtime, and the change
     * affects all later calls in the process.
     */
    public static boolean isDebug = true;// 是否需要打印log
    private static final String TAG = "-------------->"; // 这个地方不能为null

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

}
