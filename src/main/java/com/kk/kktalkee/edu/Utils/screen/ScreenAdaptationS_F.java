/*
 * Scales a view tree laid out for a 720×1280 pixel reference screen to the current display, and
 * strips drawables from a tree when it is torn down. initDisplayMetrics fills the static ratio
 * fields once. screenAdaptation or screenAdaptationList then walk the tree through
 * subViewAdaption, which rescales each child's size, margins and padding in resetwidthAndHeight
 * and multiplies its text size. Sizes use the single factor Display_Scal and text uses the equal
 * SIZE_FONT_SCAL, so proportions are kept on both axes. All fields are static and shared by every
 * caller in the process, and they are computed only while dm is still null.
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

import java.lang.reflect.Field;

/**
 *比屏是不带标题栏的，  宽  720    高 1280
 */
public class ScreenAdaptationS_F {
    /**
     * Text factor, set to the same ratio as Display_Scal by initDisplayMetrics; it is 0 until that
     * runs, so getSizeFont returns 0 before then.
     */
    public static double SIZE_FONT_SCAL;
    public static final float REFER_PX_WIDTH = 720f;
    public static final float REFER_PX_HEIGHT = 1280f;

    /**
     * Ratio of real width to the 720 reference, e.g. 1080/720 = 1.5; Vertical_Height is the
     * matching height ratio against 1280.
     */
    public static float Horizontal_Width;
    public static float Vertical_Height;
    /**
     * Metrics of the default display; null means not initialised, and the public entry points test
     * it to decide whether to call initDisplayMetrics.
     */
    public static DisplayMetrics dm;
    public static float Display_Scal;
    
    /**
     * Picks one factor. On screens wider than 720 px it takes the larger of the width and height
     * ratios, otherwise the smaller. E.g. 1080×2160 gives 1.5 and 1.6875, so 1.6875; 480×800 gives
     * 0.667 and 0.625, so 0.625.
     */
    public static void initDisplayMetrics(Activity activity) {
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        Horizontal_Width = (dm.widthPixels)/ REFER_PX_WIDTH;
        Vertical_Height  = dm.heightPixels/REFER_PX_HEIGHT;
       
        if(dm.widthPixels>REFER_PX_WIDTH){
            if(Vertical_Height> Horizontal_Width) {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            }
            else {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            }
        }else{
            if(Vertical_Height> Horizontal_Width) {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            }
            else {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            }
        }
    }

    /**
     * Truncates toward zero, e.g. 30 at 0.625 gives 18.75 and returns 18.
     */
    public static int getSizeFont(int font) {
        return (int) (font*SIZE_FONT_SCAL);
    }
    
    /**
     * if you want screen-adaptation your layout,you can use this method
     * 开始适配
     * @param activity activity ref
     * @param view root view
     */
    public static void screenAdaptationList(Activity activity, ViewGroup view){
        // Metrics are computed only on the first call; later calls reuse them even if the display
        // has changed.
        if(null == dm)
            initDisplayMetrics(activity);
        subViewAdaption(view);
    }

    public static void screenAdaptation(Activity activity, int viewid) {
        if(null == dm)
            initDisplayMetrics(activity);
        ViewGroup view = (ViewGroup) activity.findViewById(viewid);
        subViewAdaption(view);
    }

    /**
     * Visits children depth first. Each call multiplies the current values again, so adapting the
     * same tree twice scales it twice. A null child ends the loop and leaves later siblings
     * untouched.
     */
    public static void subViewAdaption(ViewGroup view) {
        int count = view.getChildCount();
        for(int i = 0; i< count; i++) {
            View childV = view.getChildAt(i);
            if(null == childV) {
                return;
            }
            resetwidthAndHeight(childV);
            // Containers are tested first. Button and EditText are TextView subclasses, so for
            // leaves the TextView test alone decides whether text is scaled.
            if(isViewGroup(childV)) {
                subViewAdaption((ViewGroup) childV);
            }else if((childV instanceof TextView) || (childV instanceof Button) || (childV instanceof EditText)){
                TextView t = (TextView) childV;
                // getTextSize is in px, e.g. 28 px at 1.5 becomes 42 px; the product is truncated
                // to an int.
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(t.getTextSize() * (SIZE_FONT_SCAL)));
            }
        }
    }

    public static void resetwidthAndHeight(View view) {
        // Views with no layout params, or with params that carry no margins, are skipped entirely,
        // padding included.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        log(param,view.getId());
        
        param.height = getloacVerticalpx(param.height);
        param.width = getloacHorizontalpx(param.width);
        param.leftMargin = getloacHorizontalpx(param.leftMargin);
        param.rightMargin = getloacHorizontalpx(param.rightMargin);
        param.topMargin = getloacVerticalpx(param.topMargin);
        param.bottomMargin = getloacVerticalpx(param.bottomMargin);
        
        // Padding is read from the view and set back after the new params, so each side is scaled
        // once from its current value.
        int viewPadding_left = getloacHorizontalpx(view.getPaddingLeft());
        int viewPadding_top = getloacVerticalpx(view.getPaddingTop());
        int viewPadding_right = getloacHorizontalpx(view.getPaddingRight());
        int viewPadding_bottom = getloacVerticalpx(view.getPaddingBottom());
        
        view.setLayoutParams(param);
        view.setPadding(viewPadding_left, viewPadding_top, viewPadding_right, viewPadding_bottom);
        log(param,view.getId());

    }

    public static void log(ViewGroup.MarginLayoutParams l,int id) {
    }

    /**
     * MATCH_PARENT and FILL_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged. Any other
     * value, including 0, is multiplied by Display_Scal and truncated, e.g. 100 at 1.6875 gives
     * 168.
     */
    public static int getloacVerticalpx(int inityPx) {
        if(inityPx == LinearLayout.LayoutParams.MATCH_PARENT || inityPx == LinearLayout.LayoutParams.WRAP_CONTENT || inityPx == LinearLayout.LayoutParams.FILL_PARENT)
            return inityPx;
        float i = Display_Scal * (float)inityPx;
        return (int) i;
    }

    public static int getloacHorizontalpx(int initxPx) {
        if(initxPx == LinearLayout.LayoutParams.MATCH_PARENT || initxPx == LinearLayout.LayoutParams.WRAP_CONTENT || initxPx == LinearLayout.LayoutParams.FILL_PARENT)
            return initxPx;
        float i = Display_Scal * (float)initxPx;
        return (int) i;
    }
    
    /**
     * instanceof also matches subclasses such as ScrollView, which extends FrameLayout. Other
     * ViewGroup types such as ListView are treated as leaves, so neither adaptation nor teardown
     * visits their children.
     */
    public static boolean isViewGroup(View view) {
       return view instanceof LinearLayout  || view instanceof RelativeLayout || view instanceof FrameLayout;
    }
    
    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }
    
    /**
     * layoutId must resolve to a ViewGroup in the activity, otherwise the cast or the call on null
     * throws. System.gc only requests a collection.
     */
    public static void screenDestory(Activity activity,int layoutId){
        if(null == dm)
            initDisplayMetrics(activity);
        ViewGroup mm;
        mm      = (ViewGroup) activity.findViewById(layoutId);
        mm.setBackgroundDrawable(null);
        destoryDrwable(mm);
        System.gc();
    }

    /**
     * setCallback(null) detaches each background drawable from its view before the view drops it.
     * Recurses through the same container types as adaptation, and a null child stops the loop.
     */
    public static void destoryDrwable(ViewGroup view){
        if(null ==view) {
            return;
        }
        if(view.getBackground() != null) view.getBackground().setCallback(null);
        view.setBackgroundDrawable(null);
        int count =view.getChildCount();
        for(int i = 0; i< count; i++) {
            View childV = view.getChildAt(i);
            if(null == childV) {
                return;
            }
            
            destoryBitmap(childV);
            if(isViewGroup(childV)) {
                destoryDrwable((ViewGroup)childV);
            }
        }
    }

    /**
     * ImageView content is released by setting a null bitmap, and every child also loses its
     * background.
     */
    private static void destoryBitmap(View view) {
        if(view instanceof ImageView){
            ImageView iv = (ImageView)view;
            iv.destroyDrawingCache();
            iv.setImageBitmap(null);
        }
        if(view.getBackground() != null) view.getBackground().setCallback(null);
        view.setBackgroundDrawable(null);
        
    }


    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection, then converts it to pixels for this context. Any exception is printed
            // and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    
}
