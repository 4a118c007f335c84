/*
 * Scales a portrait layout designed for a 720x1230 reference area to the current display, changing
 * view sizes, margins, padding and text sizes in place. initDisplayMetrics measures the screen and
 * status bar once into static fields. screenAdaptation or screenAdaptationList then walk a tree
 * through subViewAdaption, which resizes each child with resetwidthAndHeight before descending and
 * rescales text on leaf views. After initialisation, sizes, margins, padding and fonts all follow
 * the same width ratio. Two screenDestory variants walk a tree to clear backgrounds and images,
 * and two helpers read system heights by reflection.
 */
package com.kk.kktalkee.edu.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 屏幕适配类
 *
 */
public class ScreenAdaptationS {
    public static final float REFER_PX_TOP = 50;
    /**
     * Reference design width and height in pixels; the height is compared against the screen
     * height minus the status bar.
     */
    public static final float REFER_PX_WIDTH = 720;
    public static final float REFER_PX_HEIGHT = 1230;
    public static double SIZE_FONT_SCAL;
    public static float Display_Scal;
    /**
     * Status bar height in pixels, or 0 when the lookup fails.
     */
    public static float Top_px;
    public static float Horizontal_Width;
    public static float Vertical_Height;
    /**
     * Null until initDisplayMetrics runs; the entry points test it so the static ratios are
     * computed once.
     */
    public static DisplayMetrics dm;

    public static void initDisplayMetrics(final Activity c) {
        dm = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Top_px = getStatusBarHeight(c);
        Horizontal_Width = dm.widthPixels / REFER_PX_WIDTH;
        // The usable height excludes the status bar, so a 1080x1920 screen with a 72 px bar gives
        // (1920-72)/1230 ≈ 1.502.
        Vertical_Height = (dm.heightPixels - Top_px) / REFER_PX_HEIGHT;
        // Text and layout both follow the width ratio: a 1080 px wide screen gives 1080/720 = 1.5,
        // so a 28 px font becomes 42.
        SIZE_FONT_SCAL = Horizontal_Width;
        Display_Scal = Horizontal_Width;
    }

    /**
     * Truncates toward zero, so 28 at 1.5 gives 42 and 5 at 0.667 gives 3.
     */
    public static int getSizeFont(int size) {
        return (int) (size * SIZE_FONT_SCAL);
    }

    /**
     * 适配不涉及到字号变化list的不用调用
     */
    public static void screenAdaptationList(final Activity c, final ViewGroup view) {
        if (dm == null) {
            initDisplayMetrics(c);
        }
        subViewAdaption(view);
    }

    /**
     * 适配普通界面
     */
    public static void screenAdaptation(final Activity c, int id) {
        if (dm == null) {
            initDisplayMetrics(c);
        }
        ViewGroup view = (ViewGroup) c.findViewById(id);
        subViewAdaption(view);
    }

    @SuppressWarnings("unused")
    public static void subViewAdaption(ViewGroup view) {
        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);
            // A null child ends the loop for all remaining siblings.
            if (childView == null)
                return;
            resetwidthAndHeight(childView);

            // isViewGroup here accepts any ViewGroup, so every nested container is visited and
            // only leaf views reach the text branch.
            if (isViewGroup(childView)) {
                subViewAdaption((ViewGroup) childView);
            } else if (childView instanceof TextView || childView instanceof Button || childView instanceof EditText) {
                TextView textView = (TextView) childView;
                // getTextSize returns pixels, so writing the product back in COMPLEX_UNIT_PX
                // scales the size. Button and EditText extend TextView, so the cast holds.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textView.getTextSize() * SIZE_FONT_SCAL));
            }
        }
    }

    public static void resetwidthAndHeight(View v) {

        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        // Sizes, margins and padding are rewritten on the live params object and reapplied with
        // setLayoutParams, so the view lays out again.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        log(layoutParams, v.getId());
        layoutParams.height = getloacVerticalpx(layoutParams.height);
        layoutParams.width = getloacHorizontalpx(layoutParams.width);
        layoutParams.leftMargin = getloacHorizontalpx(layoutParams.leftMargin);
        layoutParams.rightMargin = getloacHorizontalpx(layoutParams.rightMargin);
        layoutParams.topMargin = getloacVerticalpx(layoutParams.topMargin);
        layoutParams.bottomMargin = getloacVerticalpx(layoutParams.bottomMargin);
        int pl = getloacHorizontalpx(v.getPaddingLeft());
        int pt = getloacVerticalpx(v.getPaddingTop());
        int pr = getloacHorizontalpx(v.getPaddingRight());
        int pb = getloacVerticalpx(v.getPaddingBottom());

        v.setLayoutParams(layoutParams);
        v.setPadding(pl, pt, pr, pb);
        log(layoutParams, v.getId());

    }

    /**
     * MATCH_PARENT, WRAP_CONTENT and FILL_PARENT pass through unchanged. Other values are
     * multiplied by Display_Scal and truncated, and a positive value that would truncate to 0 is
     * kept at 1, so 1 at 0.667 gives 1 rather than 0.
     */
    public static int getloacVerticalpx(int dp) {
        int value = (dp == ViewGroup.LayoutParams.MATCH_PARENT || dp == ViewGroup.LayoutParams.WRAP_CONTENT
                || dp == ViewGroup.LayoutParams.FILL_PARENT) ? dp
                : (int) (dp * Display_Scal);
        if (dp > 0 && value == 0) {
            return 1;
        }
        return value;
    }

    /**
     * Uses the same Display_Scal and the same minimum of 1 for positive input as
     * getloacVerticalpx, so 100 at 1.5 gives 150.
     */
    public static int getloacHorizontalpx(int dp) {
        int value = (dp == ViewGroup.LayoutParams.MATCH_PARENT || dp == ViewGroup.LayoutParams.WRAP_CONTENT
                || dp == ViewGroup.LayoutParams.FILL_PARENT) ? dp
                : (int) (dp * Display_Scal);
        if (dp > 0 && value == 0) {
            return 1;
        }
        return value;
    }

    public static void log(ViewGroup.MarginLayoutParams layoutParams, int id) {
    }

    public static boolean isViewGroup(View childView) {

        // The final ViewGroup test also covers the three layout classes, so every container
        // counts.
        if (childView instanceof LinearLayout || childView instanceof RelativeLayout || childView instanceof FrameLayout
                || childView instanceof ViewGroup) {
            return true;
        }

        return false;
    }

    /**
     * Returns null until initDisplayMetrics has run.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }

    /***
     * 释放方法
     *
     * @param c
     * @param viewId
     */
    public static void screenDestory(final Activity c, int viewId) {

        // Initialises the ratios if that has not happened yet, so this overload also works as the
        // first call.
        if (dm == null) {
            initDisplayMetrics(c);
        }
        // viewId must resolve to a ViewGroup in the Activity.
        ViewGroup view = (ViewGroup) c.findViewById(viewId);
        view.setBackgroundDrawable(null);
        destoryDrwable(view);
        // This only requests a collection, and the runtime may ignore it.
        System.gc();


    }

    /***
     * 释放方法
     *
     * @param c
     * @param viewId
     */
    public static void screenDestory(final View c, int viewId) {
        // Does nothing until some adaptation call has set dm; otherwise looks up viewId under the
        // given view rather than in an Activity.
        if (dm == null) {
            return;
        }
        ViewGroup view = (ViewGroup) c.findViewById(viewId);
        view.setBackgroundDrawable(null);
        destoryDrwable(view);
        System.gc();

    }

    /**
     * Clears the group's background, then each child's image and background, recursing into every
     * nested ViewGroup. A null view does nothing, and a null child stops the loop.
     */
    public static void destoryDrwable(ViewGroup view) {
        if (view == null) {
            return;
        }
        // 先去掉背景，释放背景所占的资源
        if (view.getBackground() != null) {
            // Detaching the callback first stops the old drawable from invalidating this view.
            view.getBackground().setCallback(null);
        }
        view.setBackgroundDrawable(null);

        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);

            if (childView == null) {
                return;
            }

            // 释放imageview
            destoryBitmap(childView);

            if (isViewGroup(childView)) {

                destoryDrwable((ViewGroup) childView);
            }

        }

    }

    /**
     * Acts on one view only: an ImageView loses its drawing cache and bitmap, and any view has its
     * background callback detached and its background removed.
     */
    private static void destoryBitmap(View childView) {
        if (childView instanceof ImageView) {
            ImageView iv = (ImageView) childView;
            iv.destroyDrawingCache();
            iv.setImageBitmap(null);
        }
        if (childView.getBackground() != null) {
            childView.getBackground().setCallback(null);
        }
        childView.setBackgroundDrawable(null);
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any reflective step throws, and initDisplayMetrics then subtracts nothing
        // from the screen height.
        int statusHeight = 0;

        try {
            // Looks up the platform's internal status_bar_height dimen id by reflection and
            // converts it to pixels through the context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Returns the default display's real height in pixels by calling Display.getRealHeight
     * reflectively, not the height of any bar; the result is 0 when one of the caught exceptions
     * occurs.
     */
    public static int getBottomBarHeight(Context context) {

// 获得屏幕真实高度

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        Class c;

        int realHeight = 0;

        try {

            c = Class.forName("android.view.Display");

            Method method = c.getMethod("getRealHeight");

            // Unboxes the Integer result; exceptions other than those caught below propagate to
            // the caller.
            realHeight = (Integer) method.invoke(display);

        } catch (ClassNotFoundException e) {

            e.printStackTrace();

        } catch (NoSuchMethodException e) {

            e.printStackTrace();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (InvocationTargetException e) {

            e.printStackTrace();

        }

        return realHeight;

    }


}
