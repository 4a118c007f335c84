/*
 * Runs the viewer's main live video area. initComp finds the views, builds the floating control
 * bar and the picture-in-picture touch handler, and registers this holder with the PlayerLive
 * singleton for local-camera and audio/video stream callbacks. Stream callbacks set flags and post
 * _processHaveAudioOpen. That method weighs the flags against network, live status and resume
 * state to show the pause view, a loading view, an audio-only placeholder or plain video.
 * setReceiverLocalVideoHolder must be called before onResume, onStop, onDestroy or the local-video
 * callbacks, because those use the local holder without a null check.
 */
package com.gensee.ui.holder.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.core.PlayerLive;
import com.gensee.eschool.R;
import com.gensee.media.IVideoIndication;
import com.gensee.ui.BaseWatchActivity;
import com.gensee.ui.LiveActivity;
import com.gensee.ui.holder.IVDClickListener;
import com.gensee.ui.holder.ReceiverLocalVideoHolder;
import com.gensee.ui.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.ui.view.PipViewTouchHolder;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.PreferUtil;
import com.gensee.utils.ResManager;
import com.gensee.view.GSVideoViewEx;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频绘制holder
 */

public class ReceiverLiveVideoHolder extends AbstractLiveVideoHolder implements VideoViewTouchHolder.OnVideoViewTouchListener,
        PlayerLive.OnLocalVideoListener, ReceiverVDBarHolder.OnVdBarListener, PipViewTouchHolder.OnPipFullScreenSmallListener, PlayerLive.OnAudioVideoListener {


    protected static final String TAG = "ReceiverLiveVideoHolder";
    /**
     * Holds the local camera view. onStop clears all of its children, and activedSelf removes the
     * local holder's root from it.
     */
    private RelativeLayout rlActived;

    private ReceiverVDBarHolder mVdBarHolder;

    private RelativeLayout mRlAllVideoView;

    /**
     * Set true in onResume and false in onStop. While it is false, the local-video callbacks and
     * activedSelf return early, and _processHaveAudioOpen shows the loading view.
     */
    private AtomicBoolean bResume = new AtomicBoolean(false);

    private GSVideoViewEx mVideoView;

    private ReceiverLocalVideoHolder receiverLocalVideoHolder;

    private View mPauseView;
    private View txtVideoDef;
    private ImageView imgAudioDefView;
    /**
     * Set by the first onReceiverAudio after a reset. onRoomReconnect, onResume and the start of
     * caching clear it so the next audio callback re-evaluates the view.
     */
    private boolean bReceiverAudioNotify = false;
    /**
     * Set by show when the UI mode puts the video into the small floating window. Single clicks
     * are ignored while it is true.
     */
    private boolean isPIPVideo;
    private ImageView mPipSwitch;
    private PipViewTouchHolder mPipViewTouchHolder;

    public ReceiverLiveVideoHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initData(Object data) {

    }

    /**
     * Only the PiP switch is handled. It asks the bar's listener to switch the full content,
     * passing 1, the same value this holder passes in onFloatBtnShow and onSwitchToFull.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResManager.getId("iv_pip_switch")) {
            mVdBarHolder.getListener().onFullContentSwitch(1);
        }
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        mRlAllVideoView = (RelativeLayout) findViewById(ResManager.getId("rlVideoView"));
        mPipSwitch = (ImageView) findViewById(ResManager.getId("iv_pip_switch"));
        mPipSwitch.setOnClickListener(this);
        mVideoView = (GSVideoViewEx) findViewById(ResManager.getId("videoView"));
        ((BaseWatchActivity) getContext()).setVideoView(mVideoView);
        txtVideoDef = findViewById(ResManager.getId("txtVideoDef"));
        mRlAllVideoView.setLongClickable(true);
        showVideoDefTxt(false);
        // Touches on the whole video area go to PipViewTouchHolder, which calls back into this
        // holder for clicks, dragging and full-screen switching.
        mPipViewTouchHolder = new PipViewTouchHolder(rootView, data);
        mPipViewTouchHolder.setOnVideoViewTouchListener(this);
        mPipViewTouchHolder.setOnPadFullScreenSmallListener(this);
        mRlAllVideoView.setOnTouchListener(mPipViewTouchHolder);
        mVdBarHolder = new ReceiverVDBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);
        rlActived = (RelativeLayout) findViewById(ResManager.getId("actived_rl"));

        // Registers for local camera open/close events, handled in onLocalVideoOpen and
        // onLocalVideoClose.
        PlayerLive.getIns().setOnLocalVideoListener(this);
        imgAudioDefView = (ImageView) findViewById(ResManager.getId("ivAudioDef"));
        imgAudioDefView.setSelected(false);
        defView = findViewById(ResManager.getId("relDef"));

        // Registers for stream, caching and room callbacks, which feed the flags used by
        // _processHaveAudioOpen.
        PlayerLive.getIns().setOnAudioVideoListener(this);

        mPauseView = findViewById(ResManager.getId("live_pause_ly"));
        livePauseTv = findViewById(ResManager.getId("live_pause_tv"));
        llHaveNoVideo = findViewById(R.id.ll_have_no_video);
    }

    public void renderDefault() {
        mVideoView.renderDefault();
    }


    private void setImgAudoiDefViewSelect(boolean isOpen) {
        imgAudioDefView.setSelected(isOpen);
    }

    /**
     * Runs showVideoView 50 ms later rather than at once. showVideoView copies the root view's
     * layout width and height at the moment it runs.
     */
    @Override
    public void layout(RelativeLayout.LayoutParams params) {
        super.layout(params);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showVideoView(true);
            }
        }, 50);
    }

    @Override
    public IVideoIndication getVideoView() {
        return mVideoView;
    }

    @Override
    public void showFullScreen() {
        // UI的两种状态 全屏 or 非全屏
        rootView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        // 全屏的视频内容展示
        showVideoView(true);
        //全屏icon选中
        mVdBarHolder.selectImgFullScreen(true);
        mPipSwitch.setVisibility(View.GONE);
    }

    public void showNormalScreen() {
        mPipSwitch.setVisibility(View.GONE);
    }


    /**
     * PiP is chosen when UI mode bit 1 is set, bit 2 is clear, and the player reports both PiP and
     * document display. For example, mode 1 gives PiP and mode 3 does not. In that case isShow is
     * forced to true, the audio image is deselected and the pause text is hidden.
     */
    @Override
    public void show(boolean isShow) {
        GenseeLog.d(TAG, "show isShow = " + isShow);
        int uiMode = ((LiveActivity) getContext()).getUIMode();
        imgAudioDefView.setSelected(true);
        isPIPVideo = false;
        livePauseTv.setVisibility(View.VISIBLE);
        if ((uiMode & 1) == 1
                && PlayerLive.getIns().isShowPIP() && PlayerLive.getIns().isShowDoc()
                && (uiMode & 2) != 2) {
            isPIPVideo = true;
            showPIPVideoSmallView();
            imgAudioDefView.setSelected(false);
            livePauseTv.setVisibility(View.GONE);
            isShow = true;
        }
        showVideoView(isShow);
        super.show(isShow);
    }


    /**
     * Places the root after the document layout, sizes it from the screen and positions it from
     * saved margins or dimension defaults.
     */
    private void showPIPVideoSmallView() {
        RelativeLayout liveLayout = (RelativeLayout) rootView.getParent();
        int pipIndex = liveLayout.indexOfChild(rootView);
        View docView = liveLayout.findViewById(ResManager.getId("docLayout"));
        int docIndex = liveLayout.indexOfChild(docView);
        // Example: with the PiP at index 1 and the document at 3, removing the PiP moves the
        // document to 2, and adding at 3 places the PiP right after it. If docLayout is missing,
        // docIndex is -1 and nothing moves.
        if (pipIndex <= docIndex) {
            liveLayout.removeView(rootView);
            liveLayout.addView(rootView, docIndex);
        }
        int realWidth, realHeight;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // realWidth and realHeight start as the long and short screen sides, and are swapped below
        // when the activity requests portrait.
        if (dm.widthPixels >= dm.heightPixels) {
            realWidth = dm.widthPixels;
        } else {
            realWidth = dm.heightPixels;
        }
        if (dm.widthPixels >= dm.heightPixels) {
            realHeight = dm.heightPixels;
        } else {
            realHeight = dm.widthPixels;
        }
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (dm.widthPixels >= dm.heightPixels) {
                realWidth = dm.heightPixels;
            } else {
                realWidth = dm.widthPixels;
            }
            if (dm.widthPixels >= dm.heightPixels) {
                realHeight = dm.widthPixels;
            } else {
                realHeight = dm.heightPixels;
            }
        }

        // 画中画宽度取屏幕长边的30%，高度按16:9计算
        int width = (int) ((realWidth > realHeight ? realWidth : realHeight) * 0.3);
        int height = 9 * width / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        // A stored value of -1 means no position has been saved yet by onFullScreenSmallMoveTo.
        params.leftMargin = PreferUtil.getIns().getInt("KEY_PIP_LEFT_MARGIN", -1);
        if (params.leftMargin == -1) {
            params.leftMargin = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("pip_left_margin"));
        }
        params.topMargin = PreferUtil.getIns().getInt("KEY_PIP_TOP_MARGIN", -1);
        if (params.topMargin == -1) {
            // The default top places the window's bottom edge pip_bottom_margin above realHeight.
            // In portrait, realHeight is the long side.
            params.topMargin = realHeight - getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("pip_bottom_margin")) - height;
        }
        // layout also schedules showVideoView, so the inner container takes these pixel sizes.
        // initPosition gives the touch handler the same starting point for dragging.
        layout(params);
        mPipViewTouchHolder.initPosition(params.leftMargin, params.topMargin);
        mPipSwitch.setVisibility(View.VISIBLE);
        dismissOwnBtn();
    }


    /**
     * 显示没有视频源文本提示
     *
     * @param isShow
     */
    private void showVideoDefTxt(boolean isShow) {
        txtVideoDef.setVisibility(View.GONE);
    }

    /**
     * Forwards a float-button request to the bar's listener, passing 1 as the first argument.
     */
    @Override
    public void onShowFloatTitle(int floatBtnType) {
        mVdBarHolder.getListener().onFloatBtnShow(1, floatBtnType);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveActivity) getContext()).showInputDialog();
    }

    /**
     * Clears the player's local texture view before the local holder installs its own.
     * switchVideoView(false) then shows the video container.
     */
    @Override
    public void onRoomJoinSuccess() {
        showVideoDefTxt(true);
        // 房间加入成功以后，如果视频画布重新刷新了，则更新下视频绘制画布
        setReceiverLocalTextureVideoView();
        switchVideoView(false);
    }

    /**
     * Resets both stream flags so the next audio and video callbacks re-trigger the view state.
     * The re-evaluation runs directly here, not posted.
     */
    @Override
    public void onRoomReconnect() {
        showVideoDefTxt(false);
        showVideoSwitchBtn(false);
        bReceiverAudioNotify = false;
        bReceiverVideoNotify = false;
        _processHaveAudioOpen();
    }

    public void onVideoStart() {
        showVideoView(true);
        renderDefault();
        showDefView(false);
    }

    /**
     * With the video flag cleared, the re-evaluation shows the audio placeholder if audio has
     * arrived, and the loading view otherwise.
     */
    public void onVideoEnd() {
        bReceiverVideoNotify = false;
        showDefView(true);
        bReceiverVideoNotify = false;
        _processHaveAudioOpen();
    }

    private View defView;
    private View livePauseTv;
    private View llHaveNoVideo;
    private boolean bVideoSwitchClicke;

    private void showDefView(boolean isShow) {
        // INVISIBLE keeps the placeholder's layout space, unlike the GONE used for the video
        // container.
        defView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 切换视频窗体
     *
     * @param showDef
     */
    private void switchVideoView(boolean showDef) {
        showVideoView(!showDef);
    }

    /**
     * 显示视频源
     */
    private void showVideoView(boolean isShow) {
        mRlAllVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mRlAllVideoView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = mRlAllVideoView.getLayoutParams();
            layoutParams.width = rootView.getLayoutParams().width;
            layoutParams.height = rootView.getLayoutParams().height;
            mRlAllVideoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-runs show with the current visibility, so the PiP size and position are recomputed for
     * the new orientation.
     */
    @Override
    public void setOrientation(int ori) {
        if (receiverLocalVideoHolder != null)
            receiverLocalVideoHolder.setOrientation(ori);
        show(rootView.getVisibility() == View.VISIBLE);
    }

    /**
     * bResume is set first, so activedSelf does not return early. With the camera closed, the
     * local view is restored but shrunk to 1x1 pixels rather than removed.
     */
    @Override
    public void onResume() {
        bResume.set(true);
        if (PlayerLive.getIns().isVideoCameraOpen()) {
            activedSelf(false);
        } else {
            receiverLocalVideoHolder.restoreView();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) receiverLocalVideoHolder.getRootView().getLayoutParams();

            params.width = 1;
            params.height = 1;
            receiverLocalVideoHolder.getRootView().setLayoutParams(params);

        }
        bReceiverAudioNotify = false;
        bReceiverVideoNotify = false;
        _processHaveAudioOpen();
    }

    /**
     * Does nothing when no local holder is set or while stopped. Otherwise it shows the local view
     * if the camera is open, detaches it from rlActived and restores it.
     */
    public void activedSelf(boolean play) {
        if (receiverLocalVideoHolder != null) {
            if (!bResume.get()) {
                return;
            }
            if (PlayerLive.getIns().isVideoCameraOpen()) {
                receiverLocalVideoHolder.show(true);
            }

            rlActived.removeView(receiverLocalVideoHolder.getRootView());
            receiverLocalVideoHolder.restoreView();
        }
    }

    /**
     * Clears rlActived and removes the local view. Local-video callbacks that arrive afterwards
     * are ignored until onResume.
     */
    @Override
    public void onStop() {
        bResume.set(false);
        rlActived.removeAllViews();
        receiverLocalVideoHolder.removeView();
    }

    @Override
    public void onDestroy() {
        receiverLocalVideoHolder.getlocalTextureVideoView();
    }

    public void setReceiverLocalVideoHolder(ReceiverLocalVideoHolder receiverLocalVideoHolder) {
        this.receiverLocalVideoHolder = receiverLocalVideoHolder;
    }

    /**
     * The player's texture view is cleared first, so any earlier view is dropped even when no
     * local holder is set.
     */
    private void setReceiverLocalTextureVideoView() {
        PlayerLive.getIns().setLocalTextureVideoView(null);
        if (receiverLocalVideoHolder != null) {
            receiverLocalVideoHolder.setLocalTextureVideoView();
        }
    }

    /**
     * Ignored while stopped. The local holder must be set, as it is not null-checked here.
     */
    @Override
    public void onLocalVideoOpen() {
        if (!bResume.get()) {
            return;
        }
        receiverLocalVideoHolder.onVideoOpen();
    }

    /**
     * The default position is restored even while stopped. Only hiding the view depends on
     * bResume. Both steps are posted to the view's message queue.
     */
    @Override
    public void onLocalVideoClose() {

        // 需要将透明布局TextureView恢复默认样式
        post(new Runnable() {
            @Override
            public void run() {
                receiverLocalVideoHolder.initDefaultPosition();
            }
        });

        if (!bResume.get()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                receiverLocalVideoHolder.show(false);
            }
        });
    }

    public void initReceiverLocalPosition() {
        receiverLocalVideoHolder.initDefaultPosition();
    }

    // 显示各个功能按钮
    @Override
    public void showVideoFloatBtn(int floatBtnType) {
        mVdBarHolder.showVideoFloatBtn(floatBtnType);
    }

    public void setFloatBottomBtnsVisible(boolean visible) {
        mVdBarHolder.setFloatBottomBtnsVisible(visible);
    }

    public void setFloatRightBtnsVisible(boolean vis) {
        mVdBarHolder.setFloatRightBtnsVisible(vis);
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        mVdBarHolder.setVDListener(listener);
    }

    @Override
    public void dismisssFloatBtns() {

    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
    }

    /**
     * 取消隐藏底部及左右功能按钮
     */
    @Override
    public void continueShowBtn() {
       mVdBarHolder.continueShowBtn();
    }

    @Override
    public void delayDismissFloatBottomBtns() {
        mVdBarHolder.delayDismissFloatBottomBtns();
    }

    /**
     * 取消隐藏底部功能按钮
     */
    @Override
    public void continueShowBottomBtns() {
        mVdBarHolder.continueShowBottomBtns();
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean vis) {
        mVdBarHolder.setImageHandVisible(vis);
    }

    /**
     * 打赏相关
     *
     * @param isShow
     */
    public void showRewardBtn(boolean isShow) {
        mVdBarHolder.showRewardBtn(isShow);
    }

    @Override
    public void onHandClick() {

    }

    @Override
    public void updateHand(String handUrl, boolean handOpen) {
        mVdBarHolder.updateHand(handUrl, handOpen);
    }

    /**
     * Dragging is allowed only when UI mode bits 1 and 2 are both set. For example, mode 3 returns
     * true and mode 1 returns false. With no listener it returns false.
     */
    @Override
    public boolean isTouch() {
        if (mVdBarHolder.getListener() == null) {
            return false;
        }

        /**
         * 文档、白板 和全屏视频的情况下，小窗体视频可滑动移动。
         */
        int mode = mVdBarHolder.getListener().getUIMode();
        boolean isTouch = false;
        if ((mode & 1) == 1
                && (mode & 2) == 2) {
            isTouch = true;
        }
        return isTouch;
    }

    /**
     * In PiP, a single click does not show the float buttons.
     */
    @Override
    public void onVideoViewSingleClick() {
        if (isPIPVideo) {
            return;
        }
        mVdBarHolder.showFloatBtns();
    }

    /**
     * Uses the bar holder's shared nLastTime. With a last switch at 1000 ms and now at 1300 ms,
     * the 300 ms gap is under 500 and the click is dropped. The timestamp changes only when a
     * switch happens.
     */
    @Override
    public void onVideoViewDoubleClick() {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        if (now - mVdBarHolder.nLastTime < 500L){
            return;
        }
        onSwitchToFullScreen();
        mVdBarHolder.nLastTime = now;
    }

    @Override
    public void onMicOpen() {

    }

    /**
     * Drives both the bar's default view and the activity's loading progress view together.
     */
    private void processLoadingView(boolean isOpen) {
        mVdBarHolder.showDefView(isOpen);
        ((LiveActivity) getContext()).showLinLoadPbView(isOpen);
    }


    @Override
    public void onSwitchToFullScreen() {
        mVdBarHolder.getListener().onSwitchToFull(1);
    }

    /**
     * A selected switch means video is closed, and clicks are ignored during reconnect.
     * bVideoSwitchClicke remembers a user-closed video so onCaching keeps the switch visible.
     */
    @Override
    public void onVideoSwitchClick(View v) {
        if (PlayerLive.getIns().isReconnecting()) {
            return;
        }
        if (v.isSelected()) {
            v.setSelected(false);
            PlayerLive.getIns().setVideoClose(false);
            llHaveNoVideo.setVisibility(View.GONE);
            llHaveNoVideo.setSelected(false);
            bVideoSwitchClicke = false;
        } else {
            v.setSelected(true);
            PlayerLive.getIns().setVideoClose(true);
            //切换到没有视频在显示默认界面
            renderDefault();
            llHaveNoVideo.setVisibility(View.VISIBLE);
            llHaveNoVideo.setSelected(true);
            bVideoSwitchClicke = true;
        }
    }

    @Override
    public void onRewardClick() {

    }

    /**
     * Reads the NAL type from the low five bits of byte 4. Types 7 and 8 are the H.264 sequence
     * and picture parameter sets. The array needs at least five bytes.
     */
    private boolean isIFrame(byte[] frameData) {
        int naluType = frameData[4] & 0x1F;
        if (naluType == 7 || naluType == 8) {
            return true;
        }
        return false;
    }

    /**
     * Checks in order. With no network it changes nothing. Live status 2 shows the pause view.
     * When not resumed it shows loading. Audio without video shows the audio placeholder, neither
     * shows loading, and video present shows plain video.
     */
    private void _processHaveAudioOpen() {
        if(((LiveActivity) getContext()).isNoNet()) {
            return;
        }
        if (((LiveActivity) getContext()).getLiveStatus() == 2) {
            bReceiverVideoNotify = false;
            mPauseView.setVisibility(View.VISIBLE);
            processLoadingView(false);
            mVdBarHolder.showAudioDefView(false);
            return;
        } else {
            mPauseView.setVisibility(View.GONE);
        }

        if (!bResume.get()) {
            processLoadingView(true);
            mVdBarHolder.showAudioDefView(false);
            return;
        }
        if (bReceiverAudioNotify && !bReceiverVideoNotify) {
            // 没有视频源
            processLoadingView(false);
            mVdBarHolder.showAudioDefView(true);
        } else if (!bReceiverVideoNotify && !bReceiverAudioNotify) {
            processLoadingView(true);
            mVdBarHolder.showAudioDefView(false);
        } else {
            processLoadingView(false);
            mVdBarHolder.showAudioDefView(false);
        }
    }

    /**
     * Posts the evaluation to the view's message queue, so callers on any thread get their UI
     * updates there.
     */
    private void processHaveAudioOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                _processHaveAudioOpen();
            }
        });
    }

    /**
     * 收到音频流回调
     */
    @Override
    public void onReceiverAudio() {
        // Only the first callback after a reset logs and re-evaluates. Later ones are ignored
        // until the flag is cleared.
        if (!bReceiverAudioNotify) {
            GenseeLog.d(TAG, " onReceiverAudio bReceiverAudioNotify = " + bReceiverAudioNotify);
            bReceiverAudioNotify = true;
            processHaveAudioOpen();
        }
    }

    /**
     * 收到视频流回调
     */
    @Override
    public void onReceiverVideo() {
        // Ignored while caching. Once caching ends, the next video callback sets the flag and
        // shows the video switch.
        if (!bReceiverVideoNotify && !bReceiverAvCaching) {
            GenseeLog.d(TAG, " onReceiverVideo bReceiverVideoNotify = " + bReceiverVideoNotify);
            bReceiverVideoNotify = true;
            mVdBarHolder.setImgVideoSwitchVisible(true);
            processHaveAudioOpen();
        }
    }

    @Override
    public void onCaching(boolean isCaching) {
        GenseeLog.d(TAG, " onCaching isCaching = " + isCaching);
        // Caching clears both flags, so loading shows until the streams report again. The switch
        // stays visible if the user closed the video.
        if (isCaching) {
            if (!bVideoSwitchClicke) {
                mVdBarHolder.setImgVideoSwitchVisible(false);
            }
            bReceiverVideoNotify = false;
            bReceiverAudioNotify = false;

        }
        bReceiverAvCaching = isCaching;
        processHaveAudioOpen();
    }

    private boolean bReceiverVideoNotify = false;
    private boolean bReceiverAvCaching = false;

    /**
     * A non-zero status selects the audio image, and the view state is then re-evaluated.
     */
    public void updateStatus(int status) {
        setImgAudoiDefViewSelect(status != 0);
        _processHaveAudioOpen();
    }

    /**
     * True under the same mode bits that make show choose PiP: bit 1 set and bit 2 clear.
     */
    @Override
    public boolean isMove() {
        int uiMode = ((LiveActivity) getContext()).getUIMode();
        return (uiMode & 1) == 1
                && (uiMode & 2) != 2;
    }

    /**
     * The right margin is zeroed so only left and top place the window. The saved margins are read
     * back by showPIPVideoSmallView.
     */
    @Override
    public void onFullScreenSmallMoveTo(int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = 0;
        rootView.setLayoutParams(layoutParams);
        PreferUtil.getIns().putInt("KEY_PIP_TOP_MARGIN", layoutParams.topMargin);
        PreferUtil.getIns().putInt("KEY_PIP_LEFT_MARGIN", layoutParams.leftMargin);
    }

    private void showVideoSwitchBtn(boolean show) {

    }


}
