/*
 * Base for holders that wrap a GSDocViewGx document view inside a root view and react to its click
 * callbacks. initComp must run before the other methods: it saves the root view's starting layout
 * params as the view's tag, finds and configures the document view, and sets the annotation
 * images. A single click asks the subclass to dismiss video float buttons. A double click either
 * re-fits the page to the current orientation or asks the subclass to go full screen, and a repeat
 * inside 500 ms is ignored. Subclasses supply the full-screen and float-button behaviour through
 * the abstract methods.
 */
package com.gensee.ui.holder.doc;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.AnnoPointerEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.ui.holder.BaseHolder;
import com.gensee.ui.holder.IVDClickListener;
import com.gensee.utils.ResManager;
import com.gensee.view.GSDocViewGx;

import java.util.Calendar;

public abstract class AbstractDocHolder extends BaseHolder implements OnDocViewEventListener {
    private RelativeLayout.LayoutParams btnStartLayoutParam;
    protected GSDocViewGx docViewGx;
    protected IVDClickListener listener;

    // 双击间隔多久无效
    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    /**
     * This is the 500 ms debounce window. nLastTime starts at construction time, so a double click
     * within 500 ms of creating the holder is also ignored. It only moves forward when a double
     * click is acted on.
     */
    public final int DOUBLE_CLICK_TIME_INTERVAL = 500;

    public AbstractDocHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    public void layout(RelativeLayout.LayoutParams layout) {
        rootView.setLayoutParams(layout);
    }

    public RelativeLayout.LayoutParams getLayoutParam() {
        // Lazily reads the params that initComp saved as the root view's tag, which is the
        // placement before any later layout change.
        if (null == btnStartLayoutParam) {
            btnStartLayoutParam = (RelativeLayout.LayoutParams) rootView.getTag();
        }
        return btnStartLayoutParam;
    }

    public void release() {
        // Pauses the view, closes the document, then destroys the view; the document view must not
        // be used after this.
        docViewGx.onPause();
        docViewGx.closeDoc();
        docViewGx.destroy();
    }

    public GSDocViewGx getDocView() {
        return docViewGx;
    }

    public void setVDLisener(IVDClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(boolean show) {
        super.show(show);
    }


    @Override
    protected void initComp(Object data) {

        // Saved before any layout change, so getLayoutParam can later return the original
        // placement.
        btnStartLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rootView.setTag(btnStartLayoutParam);
        docViewGx = (GSDocViewGx) findViewById(ResManager.getId("docView"));
        docViewGx.showAdaptViewWidthAlignTop();
        docViewGx.setOnDocViewClickedListener(this);
        docViewGx.setLimitTextureCount(1700);
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("doc_default_bg")));

        // The annotation images go through static setters on the annotation classes rather than on
        // this view instance.
        AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable) getContext().getResources().getDrawable(ResManager.getDrawableId("anno_pointer")));
        AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable) getContext().getResources().getDrawable(ResManager.getDrawableId("anno_pointer_cross")));
        AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable) getContext().getResources().getDrawable(ResManager.getDrawableId("freepen_ex")));

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onDoubleClicked(IGSDocView arg0) {
        /** 处理双击 */
        processDocDoubleClicked(arg0);
        // Returns true whether or not the debounce below dropped the event.
        return true;
    }

    /**
     * 处理文档被双击的事件
     */
    private void processDocDoubleClicked(IGSDocView arg0) {

        long nCurrentTime = Calendar.getInstance().getTimeInMillis();
        long nDelta = nCurrentTime - nLastTime;
        // Example: a double click 300 ms after the last handled one gives nDelta 300, which is
        // under 500, so it is dropped without updating nLastTime.
        if (nDelta < DOUBLE_CLICK_TIME_INTERVAL) {
            return;
        }

        // When isDragScale reports true, the page is re-fitted: width-fit aligned to the top in
        // portrait, height-fit aligned to the left otherwise. Only when it reports false does the
        // double click trigger full screen.
        if (arg0.isDragScale()) {
            Configuration configuration = getContext().getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                arg0.showAdaptViewWidthAlignTop();
            else
                arg0.showAdaptViewHeightAlignLeft();
        } else
            onSwitchToFullScreen();
        nLastTime = nCurrentTime;
    }

    public abstract void onSwitchToFullScreen();

    @Override
    public boolean onSingleClicked(IGSDocView arg0) {
        dismissVideoFloatButtons();
        return true;
    }

    @Override
    public boolean onEndHDirection(IGSDocView arg0, int arg1, int arg2) {
        return false;
    }

    public abstract void dismissVideoFloatButtons();

    public abstract void showFullScreen();

    public abstract void dismisssFloatBtns();

    public boolean onBackPressed() {
        return true;
    }

    public abstract void continueShowBtn();

    public abstract void delayDismissFloatBtns();

    public abstract void dismissOwnBtn();

    public abstract void showPortraitDocNorScreen();

    public abstract void showPortraitDocFullScreen();

    public abstract void showLandScapeDocFullScreen();

    public void showDocFloatBtn(int type) {
    }

}
