/*
 * Reads the current display width and height in pixels from the context's display metrics.
 */
package com.kk.kktalkee.edu.Utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * 当前屏幕宽度（像素，随横竖屏变化）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前屏幕高度（像素，随横竖屏变化）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
