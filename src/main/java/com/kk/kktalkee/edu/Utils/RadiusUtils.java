/*
 * Builds a new rounded GradientDrawable on each call and sets it as the view's background,
 * replacing the old one.
 */
package com.kk.kktalkee.edu.Utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 代码设置圆角背景
 */
public class RadiusUtils {

    /**
     * 纯色圆角背景
     */
    public static void setRadius(View view, int color, int radius) {
        // A stroke width of 0 draws no border, so passing the fill colour as the stroke colour
        // changes nothing visible.
        setStroke(view, color, color, 0, radius);
    }

    /**
     * 带边框的圆角背景
     */
    public static void setStroke(View view, int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
