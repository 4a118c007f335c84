/*
 * Shows the live document for a viewer and manages its picture-in-picture small window. show
 * decides visibility from PlayerLive's document flag and the activity's UI mode bits. With bits 1
 * and 2 set and PIP shown, showPIPDocSmallView shrinks the root view to a small window, restores
 * its saved position and raises it above the video layout. Drags on that window go through
 * PipViewTouchHolder, which asks isMove whether moving is allowed and reports new margins to
 * onFullScreenSmallMoveTo, where they are saved in preferences. Float buttons are delegated to
 * ReceiverVDBarHolder, and the page and switch callbacks toggle a placeholder.
 */
package com.gensee.ui.holder.doc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.core.PlayerLive;
import com.gensee.pdu.IGSDocView;
import com.gensee.ui.BaseWatchActivity;
import com.gensee.ui.LiveActivity;
import com.gensee.ui.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.ui.view.PipViewTouchHolder;
import com.gensee.utils.PreferUtil;
import com.gensee.utils.ResManager;

public class ReceiverLiveDocHolder extends AbstractLiveDocHolder implements
        ReceiverVDBarHolder.OnVdBarListener, PlayerLive.OnDocListener, PipViewTouchHolder.OnPipFullScreenSmallListener {
    private ReceiverVDBarHolder mVdBarHolder;
    private ImageView mPipSwitch;
    private PipViewTouchHolder mPipViewTouchHolder;
    private View mFullScreenSmall;
    private View docTemp;
    private View tvDef;

    public ReceiverLiveDocHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        // The bar holder shares this root view and reports its events back here. The float-button
        // methods below delegate to it, so it must exist before they are called.
        mVdBarHolder = new ReceiverVDBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);

        ((BaseWatchActivity) getContext()).setDocView(docViewGx);
        mVdBarHolder.setFloatRightBtnsVisible(false);
        mFullScreenSmall = findViewById(ResManager.getId("doc_full_screen_small_rl"));
        mPipViewTouchHolder = new PipViewTouchHolder(rootView, data);
        mPipViewTouchHolder.setOnPadFullScreenSmallListener(this);
        mFullScreenSmall.setOnTouchListener(mPipViewTouchHolder);
        mPipSwitch = (ImageView) findViewById(ResManager.getId("iv_pip_switch"));
        mPipSwitch.setOnClickListener(this);
        findViewById(ResManager.getId("relDef")).setBackgroundDrawable(
                getContext().getResources().getDrawable(ResManager.getColorId("doc_default_bg")));
        tvDef = findViewById(ResManager.getId("tvDef"));
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The value 2 passed here is the same one given to onSwitchToFull and onFloatBtnShow.
        if (v.getId() == ResManager.getId("iv_pip_switch")) {
            listener.onFullContentSwitch(2);
        }
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveActivity) getContext()).showInputDialog();
    }

    @Override
    public void onShowFloatTitle(int regainState) {
        listener.onFloatBtnShow(2, regainState);
    }

    @Override
    public void dismissVideoFloatButtons() {
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    public void cancelDocSwitchButtons() {
        mVdBarHolder.showImageFullScreen(true);
        findViewById(ResManager.getId("tvDef")).setSelected(false);
    }

    @Override
    public void showFullScreen() {
        // Makes the root view fill its parent before choosing the fit, then hides the small-window
        // frame that PIP mode shows.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        Configuration configuration = getContext().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            showPortraitDocFullScreen();
        else
            showLandScapeDocFullScreen();

        mFullScreenSmall.setVisibility(View.GONE);
    }

    public void showNormalScreen() {
        mFullScreenSmall.setVisibility(View.GONE);
    }

    /**
     * 移除倒计时
     */
    public void removeDelayRunnable() {
        mVdBarHolder.removeRunnable();
    }

    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();

    }

    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
    }

    public void setFloatRightBtnsVisible(boolean visible) {
        mVdBarHolder.setFloatRightBtnsVisible(visible);
    }

    @Override
    public boolean onSingleClicked(IGSDocView arg0) {

        // Bit 1 of the UI mode marks PIP mode, and only then does a single click bring back the
        // float buttons before the base handling runs.
        boolean pipMode = (((LiveActivity) getContext()).getUIMode() & 1) == 1;
        if (pipMode) {
            mVdBarHolder.showFloatBtns();
        }

        return super.onSingleClicked(arg0);
    }

    @Override
    public void show(boolean show) {
        boolean isShowDoc = PlayerLive.getIns().isShowDoc();
        // If PlayerLive says the document is not shown, that overrides the visibility the caller
        // asked for.
        if (!isShowDoc) {
            show = false;
        } else {
            int pipMode = ((LiveActivity) getContext()).getUIMode();
            // The placeholder text is shown by default and hidden only for the small PIP window.
            tvDef.setVisibility(View.VISIBLE);
            if ((pipMode & 1) == 1) {
                boolean isShowPip = PlayerLive.getIns().isShowPIP();
                // Example: UI mode 3 with PIP shown forces show to true even if the caller asked
                // to hide. UI mode 1 keeps the caller's value.
                if (isShowPip && ((pipMode & 2) == 2)) {
                    showPIPDocSmallView();
                    show = true;
                    tvDef.setVisibility(View.GONE);
                    docViewGx.showAdaptView();
                }
            }
        }

        // The document view is toggled together with the base class show, so both follow the final
        // value.
        if (show)
            docViewGx.setVisibility(View.VISIBLE);
        else
            docViewGx.setVisibility(View.GONE);
        super.show(show);
    }

    /**
     * 显示画中画文档容器大小，和位置
     */
    private void showPIPDocSmallView() {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.getParent();
        int docIndex = relativeLayout.indexOfChild(rootView);
        View videoLayout = relativeLayout.findViewById(ResManager.getId("videoLayout"));
        int videoIndex = relativeLayout.indexOfChild(videoLayout);
        // In a RelativeLayout, later children draw on top. If the document comes before the video,
        // the video is reinserted at the document's index, which pushes the document after it.
        // Example: doc at 0 and video at 2 become video at 0 and doc at 1.
        if (docIndex <= videoIndex) {
            relativeLayout.removeView(videoLayout);
            relativeLayout.addView(videoLayout, docIndex);
        }


        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // width takes the longer screen side and height the shorter one.
        if (dm.widthPixels >= dm.heightPixels) {
            width = dm.widthPixels;
        } else {
            width = dm.heightPixels;
        }

        if (dm.widthPixels >= dm.heightPixels) {
            height = dm.heightPixels;
        } else {
            height = dm.widthPixels;
        }

        // For a requested portrait orientation the sides swap, giving a short width and a long
        // height.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (dm.widthPixels >= dm.heightPixels) {
                width = dm.heightPixels;
            } else {
                width = dm.widthPixels;
            }

            if (dm.widthPixels >= dm.heightPixels) {
                height = dm.widthPixels;
            } else {
                height = dm.heightPixels;
            }
        }
        // After this, width is the longer side in every case, so the small window's size does not
        // depend on orientation. Only height, which feeds the default top margin, does.
        if (width <= height) {
            width = height;
        }
        // Example: a 1080x1920 screen gives width 1920, swidth 576 and sheight 324, a 16:9 box.
        // Integer arithmetic truncates any fractions.
        int swidth = (int) (width * 0.3);// 画中画宽度
        int sheight = swidth * 9 / 16;// 画中画高度
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        param.width = swidth;
        param.height = sheight;
        // -1 means no saved position. Saved margins come from onFullScreenSmallMoveTo.
        param.leftMargin = PreferUtil.getIns().getInt("KEY_PIP_LEFT_MARGIN", -1);
        if (param.leftMargin == -1) {
            param.leftMargin = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("pip_left_margin"));
        }
        param.topMargin = PreferUtil.getIns().getInt("KEY_PIP_TOP_MARGIN", -1);
        if (param.topMargin == -1) {
            // The default puts the window's bottom edge pip_bottom_margin pixels above height.
            param.topMargin = height - getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("pip_bottom_margin")) - sheight;
        }
        layout(param);
        // The touch holder starts its drags from the same margins the layout uses.
        mPipViewTouchHolder.initPosition(param.leftMargin, param.topMargin);
        mFullScreenSmall.setVisibility(View.VISIBLE);
        dismissOwnBtn();
    }

    public void setOrientation(int o) {
        // Re-runs show with the current visibility so the PIP or normal layout is recalculated;
        // the argument is not used.
        show(rootView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onPageSize(int page, int size, int usrDocId) {
        // Any page-size report hides the placeholder, and the change is posted rather than made
        // inside the callback.
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(ResManager.getId("relDef")).setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onDocSwitch(int i, String s) {
        // Only a switch whose first argument is 0 brings the placeholder back.
        if (i == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    findViewById(ResManager.getId("relDef")).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
    }

    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
    }

    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean visible) {
        mVdBarHolder.setImageHandVisible(visible);
    }

    public void onVideoSwitchClick(View v) {
    }

    @Override
    public void onHandClick() {
    }

    @Override
    public void onRewardClick() {
    }

    public void showRewardBtn(boolean visible) {
        mVdBarHolder.showRewardBtn(visible);
    }

    public void updateHand(final String hand, final boolean visible) {
        mVdBarHolder.updateHand(hand, visible);
    }

    @Override
    public boolean isMove() {
        int pipMode = ((LiveActivity) getContext()).getUIMode();
        boolean pipCondition = (pipMode & 1) == 1;
        boolean videoCondition = (pipMode & 2) == 2;
        // Moving is allowed only when the UI mode has both bit 1 and bit 2, the same condition
        // under which show builds the small window.
        return pipCondition && videoCondition;
    }

    @Override
    public void onFullScreenSmallMoveTo(int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

        param.leftMargin = leftMargin;
        param.topMargin = topMargin;
        // rightMargin is cleared so that only the left and top margins place the window.
        param.rightMargin = 0;
        rootView.setLayoutParams(param);
        // showPIPDocSmallView reuses these saved values the next time it lays out the small
        // window.
        PreferUtil.getIns().putInt("KEY_PIP_TOP_MARGIN", param.topMargin);
        PreferUtil.getIns().putInt("KEY_PIP_LEFT_MARGIN", param.leftMargin);
    }
}
