/*
 * Scales a portrait layout designed for a 1080x1870 reference area to the current display by
 * rewriting view sizes, margins, padding and text sizes in place. initDisplayMetrics reads the
 * screen and status bar once into static fields. screenAdaptation or screenAdaptationList then
 * pass a tree to subViewAdaption, which resizes each child with resetwidthAndHeight, descends into
 * containers and rescales text on leaf views. After initialisation, layout and font scaling all
 * use the single width ratio. The screenDestory overloads strip backgrounds and images from a
 * tree, and two reflective helpers report status bar height and real display height.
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
public class ScreenAdaptationSForPad {
    public static final float REFER_PX_TOP = 50;
    /**
     * Reference design size in pixels; the height is matched against the screen height minus the
     * status bar.
     */
    public static final float REFER_PX_WIDTH = 1080;
    public static final float REFER_PX_HEIGHT = 1870;
    public static double SIZE_FONT_SCAL;
    public static float Display_Scal;
    /**
     * Status bar height in pixels, or 0 if the reflective lookup failed.
     */
    public static float Top_px;
    public static float Horizontal_Width;
    public static float Vertical_Height;
    /**
     * Null until initDisplayMetrics runs; a non-null value means every ratio field is set.
     */
    public static DisplayMetrics dm;

    public static void initDisplayMetrics(final Activity c) {
        dm = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Top_px = getStatusBarHeight(c);
        Horizontal_Width = dm.widthPixels / REFER_PX_WIDTH;
        // For a 1536x2048 screen with a 50 px bar, this gives (2048-50)/1870 ≈ 1.068.
        Vertical_Height = (dm.heightPixels - Top_px) / REFER_PX_HEIGHT;
        // Both text and layout follow the width ratio, so the same screen gives 1536/1080 ≈ 1.422
        // and a 30 px font becomes 42.
        SIZE_FONT_SCAL = Horizontal_Width;
        Display_Scal = Horizontal_Width;
    }

    /**
     * Truncates toward zero, so 30 at 1.422 gives 42.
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
            // A null child stops the loop, so later siblings are left as they are.
            if (childView == null)
                return;
            resetwidthAndHeight(childView);

            // Any ViewGroup is descended into, and only views that are not groups reach the text
            // branch.
            if (isViewGroup(childView)) {
                subViewAdaption((ViewGroup) childView);
            } else if (childView instanceof TextView || childView instanceof Button || childView instanceof EditText) {
                TextView textView = (TextView) childView;
                // getTextSize is in pixels and the result is set back in COMPLEX_UNIT_PX, so the
                // size is multiplied by the ratio. Button and EditText are TextView subclasses, so
                // the cast holds.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textView.getTextSize() * SIZE_FONT_SCAL));
            }
        }
    }

    public static void resetwidthAndHeight(View v) {

        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        // The live params object is edited and then reapplied with setLayoutParams, which makes
        // the view lay out again; padding is read before setPadding so each side scales once.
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
     * Leaves the MATCH_PARENT, WRAP_CONTENT and FILL_PARENT sentinels intact, and multiplies other
     * values by Display_Scal with truncation. A positive value that would truncate to 0 becomes 1,
     * so on a 720 px wide screen (0.667) a 1 px line stays 1.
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
     * Matches getloacVerticalpx, including the floor of 1 for positive input, so 10 at 1.422 gives
     * 14.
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

        // The ViewGroup test already includes the three layout classes, so any container
        // qualifies.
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

        // Initialises the ratios when they are not set, so this overload can be the first call.
        if (dm == null) {
            initDisplayMetrics(c);
        }
        // viewId must resolve to a ViewGroup in the Activity.
        ViewGroup view = (ViewGroup) c.findViewById(viewId);
        view.setBackgroundDrawable(null);
        destoryDrwable(view);
        // This is only a request, and the runtime may ignore it.
        System.gc();


    }

    /***
     * 释放方法
     *
     * @param c
     * @param viewId
     */
    public static void screenDestory(final View c, int viewId) {
        // Returns without doing anything until an adaptation call has set dm; otherwise searches
        // for viewId under the given view.
        if (dm == null) {
            return;
        }
        ViewGroup view = (ViewGroup) c.findViewById(viewId);
        view.setBackgroundDrawable(null);
        destoryDrwable(view);
        System.gc();

    }

    /**
     * Removes the group's background, then each child's image and background, recursing into every
     * nested ViewGroup. Null input does nothing, and a null child ends the loop.
     */
    public static void destoryDrwable(ViewGroup view) {
        if (view == null) {
            return;
        }
        // 先去掉背景，释放背景所占的资源
        if (view.getBackground() != null) {
            // Detaching the callback before removal stops the old drawable from invalidating this
            // view.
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
     * Works on a single view: an ImageView drops its drawing cache and bitmap, and any view has
     * its background callback detached and its background removed.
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
        // Remains 0 if any reflective step throws, in which case initDisplayMetrics uses the full
        // screen height.
        int statusHeight = 0;

        try {
            // Fetches the platform's internal status_bar_height dimen id by reflection, then
            // converts it to pixels with the context's resources.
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
     * Returns the default display's real height in pixels via a reflective call to
     * Display.getRealHeight, not the height of a bar; the result is 0 when one of the caught
     * exceptions occurs.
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

            // Unboxes the Integer result; any exception not listed below reaches the caller.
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
