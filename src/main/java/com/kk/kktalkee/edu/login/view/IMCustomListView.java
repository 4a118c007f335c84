/*
 * A ListView that measures as tall as all its rows, for use inside another scrolling parent.
 */
package com.kk.kktalkee.edu.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义listview 解决listview只显示一行的问题
 */

public class IMCustomListView extends ListView {

    boolean isOnMeasure;

    public IMCustomListView(Context context) {
        super(context);
    }

    public IMCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMCustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit MeasureSpec size field holds; with
        // AT_MOST the list measures every row and reports their total height instead of one row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        // isOnMeasure stays true from measuring until the next layout pass, letting callers tell
        // the two apart.
        isOnMeasure = true;

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isOnMeasure() {
        return isOnMeasure;
    }
}
