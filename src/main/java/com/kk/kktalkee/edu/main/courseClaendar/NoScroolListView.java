/*
 * A ListView that measures to the full height of its content, so every item shows inside a
 * scrolling parent.
 */
package com.kk.kktalkee.edu.main.courseClaendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScroolListView extends ListView {
    public NoScroolListView(Context context) {
        super(context);
    }

    public NoScroolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can hold, combined with AT_MOST, makes the list measure
        // every item's height instead of clipping.
        int measSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measSpec);
    }
}
