/*
 * Scales a landscape layout designed for a 1920x1080 reference screen to the current display by
 * rewriting view sizes, margins, padding and text sizes in place. initDisplayMetrics fills the
 * shared static ratios, and screenAdaptation or screenAdaptationList then walk a view tree through
 * subViewAdaption. subViewAdaption hands each child to resetwidthAndHeight and rescales text with
 * SIZE_FONT_SCAL. screenDestory walks a tree the same way to drop backgrounds and image bitmaps,
 * then requests a garbage collection. All state is static, so the first Activity that triggers
 * initialisation fixes the ratios for every later call.
 */
package com.kk.kktalkee.edu.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenAdaptationHPad {
    /**
     * Reference design size in pixels; each screen ratio is the current pixel count divided by one
     * of these.
     */
    public static final float REFER_PX_WIDTH = 1920.0F;
    public static final float REFER_PX_HEIGHT = 1080.0F;
    /**
     * Set to the same chosen ratio as Display_Scal; it stays zero until initDisplayMetrics runs,
     * so getSizeFont returns 0 before that.
     */
    public static double SIZE_FONT_SCAL;
    public static float Display_Scal;
    public static float Horizontal_Width;
    public static float Vertical_Height;
    /**
     * Null until initDisplayMetrics runs; the adaptation entry points use this null test so
     * metrics are read only once.
     */
    public static DisplayMetrics dm;

    public static void initDisplayMetrics(final Activity c) {
        dm = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 2560x1600 screen, Horizontal_Width = 2560/1920 ≈ 1.333 and Vertical_Height =
        // 1600/1080 ≈ 1.481.
        Horizontal_Width = dm.widthPixels / REFER_PX_WIDTH;
        Vertical_Height = dm.heightPixels / REFER_PX_HEIGHT;

        // Screens wider than the reference take the larger of the two ratios and all others take
        // the smaller. For example, 2560x1600 gives 1.481, while 1280x800 (0.667 horizontal, 0.741
        // vertical) gives 0.667.
        if (dm.widthPixels > REFER_PX_WIDTH) {
            if (Vertical_Height > Horizontal_Width) {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            } else {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            }
        } else {
            if (Vertical_Height > Horizontal_Width) {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            } else {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;

            }

        }


    }

    /**
     * Multiplies a reference pixel size by SIZE_FONT_SCAL and truncates toward zero, so 30 at
     * 0.667 gives 20.
     */
    public static int getSizeFont(int size) {
        double val=(double)size*SIZE_FONT_SCAL;
        return (int) val;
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
            // A null child ends the loop, leaving the remaining siblings unscaled.
            if (childView == null)
                return;
            resetwidthAndHeight(childView);

            // Only LinearLayout, RelativeLayout and FrameLayout count as groups here, so children
            // of other container types are not visited.
            if (isViewGroup(childView)) {
                subViewAdaption((ViewGroup) childView);
            } else if (childView instanceof TextView || childView instanceof Button || childView instanceof EditText) {
                // Button and EditText both extend TextView, so the cast holds for all three.
                // getTextSize is in pixels, so writing the product back in COMPLEX_UNIT_PX scales
                // it, e.g. 30 becomes 20 at 0.667.
                TextView textView = (TextView) childView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textView.getTextSize() * SIZE_FONT_SCAL));
            }
        }
    }

    public static void resetwidthAndHeight(View v) {

        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        // Heights and top/bottom use the vertical ratio; widths and left/right use the horizontal
        // ratio.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        log(layoutParams, v.getId());
        // Fields are edited on the live params object, and the padding sides are read before
        // setPadding so each side is scaled exactly once.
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

        // Reapplying the edited params makes the view lay out again with the new values.
        v.setLayoutParams(layoutParams);
        v.setPadding(pl, pt, pr, pb);
        log(layoutParams, v.getId());

    }

    /**
     * Leaves the MATCH_PARENT, WRAP_CONTENT and FILL_PARENT sentinels untouched so they keep their
     * meaning. Any other value, negative margins included, is multiplied and truncated, so 100 at
     * 1.481 gives 148 and a value that falls below 1 becomes 0.
     */
    public static int getloacVerticalpx(int dp) {
        return dp == ViewGroup.LayoutParams.MATCH_PARENT || dp == ViewGroup.LayoutParams.WRAP_CONTENT
                || dp == ViewGroup.LayoutParams.FILL_PARENT ? dp
                : (int) (dp * Vertical_Height);
    }

    /**
     * Works the same as the vertical case but uses the horizontal ratio, so 100 at 1.333 gives
     * 133.
     */
    public static int getloacHorizontalpx(int dp) {
        return dp == ViewGroup.LayoutParams.MATCH_PARENT || dp == ViewGroup.LayoutParams.WRAP_CONTENT
                || dp == ViewGroup.LayoutParams.FILL_PARENT ? dp
                : (int) (dp * Horizontal_Width);
    }

    public static void log(ViewGroup.MarginLayoutParams layoutParams, int id) {
    }

    public static boolean isViewGroup(View childView) {

        if (childView instanceof LinearLayout || childView instanceof RelativeLayout || childView instanceof FrameLayout) {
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

        if (dm == null) {
            initDisplayMetrics(c);
        }
        // viewId must resolve to a ViewGroup, as in screenAdaptation.
        ViewGroup view = (ViewGroup) c.findViewById(viewId);
        view.setBackgroundDrawable(null);
        destoryDrwable(view);
        // This only requests a collection, and the runtime may ignore it.
        System.gc();


    }

    /**
     * Clears the group's own background, then each child's image and background, recursing through
     * the three layout types that isViewGroup accepts. A null view does nothing, and a null child
     * stops the loop.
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
     * Acts on one view only: an ImageView loses its drawing cache and image, and any view loses
     * its background and drawing cache.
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
        childView.destroyDrawingCache();

    }

    /***
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any reflective step below throws, so callers get 0 instead of an exception.
        int statusHeight = 0;

        try {
            // Reads the platform's internal status_bar_height dimen id by reflection, then
            // resolves it to a pixel size through the context's resources.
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

}
