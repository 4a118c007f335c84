/*
 * A GridView whose three constructors all funnel into the three-argument one, passing -1 as the
 * style attribute, and which then calls an empty init hook. Measuring is left entirely to
 * GridView. The long-click callback returns false, leaving the event unconsumed, and this class
 * never registers itself as a listener.
 */
package com.kk.kktalkee.edu.main.courseClaendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class CalendarGridView extends GridView implements AdapterView.OnItemLongClickListener{

    private Context mContext;

    public CalendarGridView(Context context) {
        this(context,null);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initGridView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initGridView(){
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
