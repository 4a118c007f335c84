/*
 * Runs the floating local-camera preview window shown while receiving a live broadcast, placed
 * inside a parent RelativeLayout passed in as extra data. Touches on the root view drag the window
 * by changing its left and top margins, kept within the parent. A quick tap toggles a border
 * overlay that hides itself after 3 seconds, and a tap on the close icon refuses the camera and
 * hides the window. The window size is computed once per orientation from the longer screen side
 * and cached, and the default position depends on the activity's requested orientation and UI
 * mode. PlayerLive callbacks are posted to the UI thread, and removeView/restoreView detach and
 * reattach the window while keeping its margins.
 */
package com.gensee.ui.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.core.PlayerLive;
import com.gensee.ui.BaseActivity;
import com.gensee.ui.LiveActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.GenseeUtils;
import com.gensee.utils.ResManager;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalTextureVideoView;

import java.util.Calendar;

/**
 * 【接收】本地视频holder
 */

public class ReceiverLocalVideoHolder extends BaseHolder implements ILocalVideoView.OnCameraPermissionListener,
        View.OnTouchListener {
    private static final String TAG = "ReceiverLocalVideoHolder";
    private ImageView ivBg;// 背景
    private RelativeLayout rlBorder;// 边框
    private ImageView ivClose;// 关闭
    private LocalTextureVideoView localTextureVideoView;// 本地视频view
    private RelativeLayout rlTmpTop;// 解决竖屏下上边填充

    // 窗口在父布局中的左、上边距
    private int portraitLeft = -1;
    /**
     * These margins hold the window position in landscape as well as portrait. They start at -1
     * and are overwritten by initDefaultPosition, by dragging, or by the overflow check in
     * showBorder.
     */
    private int portraitTop = -1;
    /**
     * Each set of params is built on its first use and then reused, so the size computed from the
     * display metrics at that moment stays fixed for later orientation changes.
     */
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams landScapeLayoutParams;

    /**
     * Posted 3000 ms after the border is shown, so the border and background hide on their own
     * unless hidden earlier.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            showBorder(false);
        }
    };

    /**
     * Only receives events whose down point lies outside rlBorder; see the end of onTouch.
     */
    private GestureDetector detector;

    // 最后一次移动的位置
    private int lastLeft = 0;
    /**
     * Raw screen coordinates of the previous touch, so each ACTION_MOVE shifts the window by the
     * finger's change rather than jumping to the finger.
     */
    private int lastTop = 0;
    // 只能在主线程使用
    private boolean bRemoveFlag = false;
    /**
     * The parent the window is clamped to while dragging, and removed from and re-added to by
     * removeView/restoreView.
     */
    private RelativeLayout parentRootView;

    public ReceiverLocalVideoHolder(View rootView, Object extraData) {
        super(rootView, extraData);
        // extraData must be a RelativeLayout, or this cast throws ClassCastException.
        parentRootView = (RelativeLayout) extraData;
    }

    /**
     * A gesture counts as a tap when the up point is within 10 px of the down point on each axis
     * and within 300 ms. For example, down at (100,200) and up at (108,195) after 250 ms is a tap,
     * but the same points after 310 ms are not.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private long nDownTimeStamp;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;
    private int nDownx, nDowny;

    private void delayDismissRunnable() {
        postDelayed(dismissRunnable, 3000);
    }

    private void showBorder(boolean bShow) {
        ivBg.setVisibility(bShow ? View.VISIBLE : View.GONE);
        rlBorder.setVisibility(bShow ? View.VISIBLE : View.GONE);

        if (bShow) {
            int[] locationInWindow = new int[2];
            rlBorder.getLocationOnScreen(locationInWindow);
            int[] parentLocationInWindow = new int[2];
            parentRootView.getLocationOnScreen(parentLocationInWindow);
            // 如果超出边界，需要进行调整
            if (locationInWindow[1] + rlBorder.getMeasuredHeight() > parentLocationInWindow[1] +
                    parentRootView.getHeight()) {
                // The border's bottom edge on screen falls below the parent's bottom, so the top
                // margin is pulled up until the border ends just above a strip the height of
                // rlTmpTop. For example, a parent 1000 px high, rlTmpTop 200 and border 300 give
                // portraitTop = 500.
                portraitTop = parentRootView.getHeight() - rlTmpTop.getMeasuredHeight() -
                        rlBorder.getMeasuredHeight();
                setPosition();
            }

            delayDismissRunnable();
        } else {
            // Hiding also cancels any pending hide timer.
            removeCallbacks(dismissRunnable);
        }
    }

    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The visibility of the background decides the toggle: a visible background means the
            // next tap hides both views, and anything else shows them.
            boolean bShow = ivBg.getVisibility() != View.VISIBLE;
            showBorder(bShow);
            return false;
        }
    }

    @Override
    protected void initData(Object extraData) {

    }

    @Override
    public void onCameraPermission() {
        // The listener may be called off the UI thread, so the check and the dialog are posted.
        // The dialog needs the context to be a BaseActivity.
        post(new Runnable() {
            @Override
            public void run() {
                if (!GenseeUtils.checkPackagePermission(getContext(), "android.permission.CAMERA")) {
                    ((BaseActivity) getContext()).showCancelErrMsg(getString(ResManager.getStringId
                            ("package_no_camera_perssmion")), getString(ResManager.getStringId("gs_i_known")));
                }
            }
        });

    }

    private GSListener gsListener;

    @Override
    public void onClick(View view) {
        if (view.getId() == ResManager.getId("receiverLocalVideoCloseIv")) {
            // Unlike show(false), which shrinks the window to 1x1, closing sets the window GONE
            // after telling PlayerLive the camera is refused.
            PlayerLive.getIns().acceptOpenCamera(false);
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComp(Object extraData) {
        localTextureVideoView = (LocalTextureVideoView) findViewById(ResManager.getId("receiverlocalvideoview"));
        localTextureVideoView.setOnCameraPermissionListener(this);
        ivBg = (ImageView) findViewById(ResManager.getId("receiverlocalvideoviewIv"));
        ivClose = (ImageView) findViewById(ResManager.getId("receiverLocalVideoCloseIv"));
        rlTmpTop = (RelativeLayout) findViewById(ResManager.getId("tmpTop"));
        // Runs after the preview, background and top spacer are looked up, because setOrientation
        // and the layout helpers it may call use them. While the camera is not open it only sets
        // the capture orientation.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);

        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
        rlBorder = (RelativeLayout) findViewById(ResManager.getId("border_rl"));

        // All touches on the window go to onTouch, which drags the window, detects taps on the
        // close icon and forwards the rest to the detector.
        rootView.setOnTouchListener(this);
    }

    /********************************************************
     * 手机直播接收摄像头时的窗口相关代码
     * *******************************************************/
    public void setLocalTextureVideoView() {
        PlayerLive.getIns().setLocalTextureVideoView(localTextureVideoView);
    }

    public void setOrientation(int orientation) {
        GenseeLog.i(TAG, "setOrientation orientation:" + orientation);
        GenseeLog.i(TAG, "setOrientation isVideoCameraOpen:" + PlayerLive.getIns().isVideoCameraOpen());
        GenseeLog.i(TAG, "setOrientation bRemoveFlag:" + bRemoveFlag);
        // The capture orientation is updated even when the early return below skips the layout
        // change.
        localTextureVideoView.setOrientation(GenseeUtils.getVideoCaptureOrientation(orientation));


        // No resizing or repositioning while the camera is closed or the window is detached;
        // restoreView sizes it again when it is reattached.
        if (!PlayerLive.getIns().isVideoCameraOpen() || bRemoveFlag) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPotraitLayoutParams();
        } else {
            setLandScapeParams();
        }

        initDefaultPosition();
    }

    private void setPotraitLayoutParams() {
        if (portraitLayoutParams == null) {
            portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView
                    .getLayoutParams());
            // Uses the longer display side, so the width comes out the same whichever way the
            // device is held.
            int maxLen = getContext().getResources().getDisplayMetrics().widthPixels >
                    getContext().getResources().getDisplayMetrics().heightPixels ?
                    getContext().getResources().getDisplayMetrics().widthPixels :
                    getContext().getResources().getDisplayMetrics().heightPixels;
            // Example with a longer side of 1920: width 576, height 768, visible 16:9 height
            // 576*9/16 = 324, addHeight (768-324)/2 = 222. The negative top and bottom margins let
            // the 768-px-tall 4:3 view take only 324 px of layout height.
            portraitLayoutParams.width = 3 * maxLen / 10;
            int height = portraitLayoutParams.width * 4 / 3;
            int addHeight = (height - portraitLayoutParams.width * 9 / 16) / 2;
            portraitLayoutParams.height = height;
            portraitLayoutParams.topMargin = -addHeight;
            portraitLayoutParams.bottomMargin = -addHeight;
            portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        }
        localTextureVideoView.setLayoutParams(portraitLayoutParams);
        // The 16:9 height the view occupies after the negative margins; the background and the top
        // spacer are sized to it plus the border dimension.
        int localHMin = portraitLayoutParams.width * 9 / 16;
        int border = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId
                ("receiver_localvideo_bianjie"));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        layoutParams.width = portraitLayoutParams.width + border;
        layoutParams.height = localHMin + border;
        ivBg.setLayoutParams(layoutParams);
        // rlTmpTop gets a fresh params object of the background's size, and processPIP later reads
        // its height.
        rlTmpTop.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width,
                layoutParams.height));

    }

    private void setLandScapeParams() {
        if (null == landScapeLayoutParams) {
            landScapeLayoutParams = new RelativeLayout.LayoutParams(
                    localTextureVideoView.getLayoutParams());
            int maxLen = getContext().getResources().getDisplayMetrics().widthPixels >
                    getContext().getResources().getDisplayMetrics().heightPixels ?
                    getContext().getResources().getDisplayMetrics().widthPixels :
                    getContext().getResources().getDisplayMetrics().heightPixels;
            landScapeLayoutParams.width = 3 * maxLen / 10;
            GenseeLog.i(TAG,"setLandScapeParams width:" +getContext().getResources().getDisplayMetrics().widthPixels);
            GenseeLog.i(TAG,"setLandScapeParams height:" +getContext().getResources().getDisplayMetrics().heightPixels);

            // The landscape view is 4:3 wide. With a longer side of 1920 it is 576 by 432, with
            // addHeight (432-324)/2 = 54, so it shares the same 16:9 footprint as portrait.
            int height = landScapeLayoutParams.width * 3 / 4;
            int addHeight = (height - landScapeLayoutParams.width * 9 / 16) / 2;
            landScapeLayoutParams.height = height;
            landScapeLayoutParams.topMargin = -addHeight;
            landScapeLayoutParams.bottomMargin = -addHeight;
            landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        }

        localTextureVideoView.setLayoutParams(landScapeLayoutParams);
        int localHMin = landScapeLayoutParams.width * 9 / 16;
        int border = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId
                ("receiver_localvideo_bianjie"));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        layoutParams.width = landScapeLayoutParams.width + border;
        layoutParams.height = localHMin + border;
        ivBg.setLayoutParams(layoutParams);
        rlTmpTop.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
    }

    public void initDefaultPosition() {
        // In portrait the context must be a LiveActivity. Its top offset is used unless bit 0 of
        // the UI mode is set, in which case processPIP replaces it. In landscape processPIP always
        // decides the top. The left margin is reset to 0 in both cases.
        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            int uiMode = ((LiveActivity) getContext()).getUIMode();
            portraitLeft = 0;
            portraitTop = ((LiveActivity) getContext()).getReceiveLocalVideoTop();
            if ((uiMode & 1) == 1) {
                processPIP();
            }
        } else {
            portraitLeft = 0;
            portraitTop = 0;
            processPIP();
        }
        setPosition();
    }

    private void processPIP() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = 0;
        int widthPixels = 0;
        // The sizes are first sorted as landscape, then swapped when the activity requests
        // portrait. As a result heightPixels is the longer side in portrait and the shorter side
        // in landscape.
        if (dm.widthPixels >= dm.heightPixels) {
            heightPixels = dm.heightPixels;
            widthPixels = dm.widthPixels;
        } else {
            heightPixels = dm.widthPixels;
            widthPixels = dm.heightPixels;
        }

        if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (dm.widthPixels >= dm.heightPixels) {
                heightPixels = dm.widthPixels;
                widthPixels = dm.heightPixels;
            } else {
                heightPixels = dm.heightPixels;
                widthPixels = dm.widthPixels;
            }
        }
        // Makes widthPixels the longer side, so the picture-in-picture width is 30% of the longer
        // side in either orientation. For example, 1080x1920 in portrait gives a width of 576 and
        // a height of 324.
        if (widthPixels <= heightPixels) {
            widthPixels = heightPixels;
        }
        int pipWidth = (int) (widthPixels * 0.3);

        int pipHeight = pipWidth * 9 / 16;
        // The window is placed above a stack of the bottom and center margins, the 9:16
        // picture-in-picture height, the local video bottom height and rlTmpTop's height. That
        // last height is set by the layout helpers, so one of them must run first.
        int remainderHeight = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId
                ("pip_bottom_margin"))
                + getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("pip_center_margin"))
                + pipHeight
                + getContext().getResources().getDimensionPixelSize(ResManager.getDimenId
                ("local_video_bottom_height")) + rlTmpTop.getLayoutParams().height;
        portraitTop = heightPixels - remainderHeight;
    }

    public void onVideoOpen() {
        // Posted to the UI thread. It does nothing while the window is detached, and otherwise
        // sizes for the requested orientation, positions the window, and shows both the border and
        // the window.
        post(new Runnable() {
            @Override
            public void run() {
                if (bRemoveFlag) {
                    return;
                }
                if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                showBorder(true);
                show(true);
                delayDismissRunnable();
            }
        });
    }

    @Override
    public void show(boolean bShow) {
        // Hiding keeps the view attached and only shrinks it to 1x1 pixel, and only while it has a
        // parent. Only setPosition sets the size back to WRAP_CONTENT.
        if (!bShow) {
            if (null != rootView.getParent()) {
                RelativeLayout.LayoutParams relayreLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                relayreLayoutParams.width = 1;
                relayreLayoutParams.height = 1;
                rootView.setLayoutParams(relayreLayoutParams);
            }
        } else {
            super.show(bShow);
        }
    }

    private void setPosition() {
        // Applies the stored margins and resets the size to WRAP_CONTENT, which also undoes the
        // 1x1 size set by show(false).
        RelativeLayout.LayoutParams relayreLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        relayreLayoutParams.leftMargin = portraitLeft;
        relayreLayoutParams.topMargin = portraitTop;

        relayreLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        relayreLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        rootView.setLayoutParams(relayreLayoutParams);
    }

    /**
     * 拖动交互的处理
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Example: the last raw x is 300 and the new one is 320, so dx is 20 and a left margin of
        // 100 becomes 120. It is then clamped to the range 0 to parent width minus window width,
        // and the same is done for the top.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int newLeft = (int) event.getRawX();
            int newTop = (int) event.getRawY();
            int dx = newLeft - lastLeft;
            int dy = newTop - lastTop;

            portraitLeft += dx;
            // Keeps the left margin between 0 and the parent's width minus the window width.
            if (portraitLeft < 0) {
                portraitLeft = 0;
            }
            if ((portraitLeft + rootView.getWidth()) > parentRootView.getWidth()) {
                portraitLeft = parentRootView.getWidth() - rootView.getWidth();
            }

            portraitTop += dy;
            // Keeps the top margin between 0 and the parent's height minus the window height.
            if (portraitTop < 0) {
                portraitTop = 0;
            }
            if ((portraitTop + rootView.getHeight()) > parentRootView.getHeight()) {
                portraitTop = parentRootView.getHeight() - rootView.getHeight();
            }

            lastLeft = newLeft;
            lastTop = newTop;
            setPosition();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastLeft = (int) event.getRawX();
            lastTop = (int) event.getRawY();

            nDownx = lastLeft;
            nDowny = lastTop;

            // The down point and time are kept for tap detection at up or cancel, and for the
            // border hit test below.
            nDownTimeStamp = Calendar.getInstance().getTimeInMillis();

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int xUp = (int) event.getRawX();
            int yUp = (int) event.getRawY();
            long nUpTimeStamp = Calendar.getInstance().getTimeInMillis();
            boolean bClickValid = false;
            // A tap only closes the window when its down point falls inside the close icon's
            // on-screen bounds; a drag that starts on the icon does nothing.
            if (Math.abs(xUp - nDownx) <= SINGLE_CLICK_DISTANCE && Math.abs(yUp - nDowny) <= SINGLE_CLICK_DISTANCE
                    && (nUpTimeStamp - nDownTimeStamp) <= SINGLE_CLICK_TIME_INTERVER) {
                bClickValid = true;
            }

            // 单击落在关闭按钮内时触发关闭
            if (bClickValid) {
                int[] locationInWindow = new int[2];
                ivClose.getLocationOnScreen(locationInWindow);
                if ((nDownx >= locationInWindow[0] && nDownx <= locationInWindow[0] + ivClose.getWidth())
                        && (nDowny >= locationInWindow[1] && nDowny <= locationInWindow[1] + ivClose.getHeight())) {
                    onClick(ivClose);
                }
            }
        }

        // The down point is checked for every event of the gesture. Gestures that start inside the
        // border area are consumed here and never reach the detector, so taps there do not toggle
        // the border.
        int[] locationInWindow = new int[2];
        rlBorder.getLocationOnScreen(locationInWindow);
        if ((nDownx >= locationInWindow[0] && nDownx <= locationInWindow[0] + rlBorder.getWidth())
                && (nDowny >= locationInWindow[1] && nDowny <= locationInWindow[1] + rlBorder.getHeight())) {
            return true;
        }

        detector.onTouchEvent(event);
        return true;
    }


    /**
     * 移除本地视频窗口，保留其位置，以便恢复时使用
     */
    public void removeView() {

        // Hides the border first, which also cancels the pending hide timer. Touch handling is
        // then turned off before detaching, and portraitLeft/portraitTop are left unchanged so
        // restoreView can reuse them.
        showBorder(false);

        rootView.setOnTouchListener(null);

        parentRootView.removeView(rootView);
        bRemoveFlag = true;
    }

    /**
     * 恢复本地视频窗口到移除前的位置
     */
    public void restoreView() {
        // Does nothing unless removeView ran first. It re-adds the window with WRAP_CONTENT params
        // and the saved margins, after sizing the preview for the current requested orientation,
        // and only then clears the flag.
        if (bRemoveFlag) {
            showBorder(true);
            rootView.setOnTouchListener(this);
            RelativeLayout.LayoutParams rllayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            rllayoutParams.topMargin = portraitTop;
            rllayoutParams.leftMargin = portraitLeft;
            parentRootView.addView(rootView, rllayoutParams);
            bRemoveFlag = false;
        }
    }

    public LocalTextureVideoView getlocalTextureVideoView() {
        return localTextureVideoView;
    }

    public RelativeLayout getTmpTop() {
        return rlTmpTop;
    }

    public void doCameraSwitch() {
        // Guarded because the preview view is only assigned in initComp.
        if (localTextureVideoView != null) {
            localTextureVideoView.doCameraSwitch();
        }
    }

    public void showLocalVideoScreen(boolean bShow) {
        // Only the preview surface is hidden; the window, background and border keep their state.
        localTextureVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void onVideoCameraOpen() {
        // Posted so PlayerLive can report from any thread. This only calls show(true) and does not
        // reset the size, which setPosition does.
        post(new Runnable() {
            @Override
            public void run() {
                show(true);
            }
        });
    }

    public void onVideoCameraClose() {
        // Hiding here means the 1x1 shrink from show(false), not GONE.
        post(new Runnable() {
            @Override
            public void run() {
                show(false);
            }
        });
    }

    public void onVideoCameraInvite(final boolean bOpen) {
        post(new Runnable() {
            @Override
            public void run() {
                // On an invite, a dialog offers refuse and open, and each button dismisses it,
                // passes its choice to cameraControl, then calls restoreAudioMicInvite. When the
                // invite is withdrawn, the custom dialog is cancelled and restoreAudioMicInvite is
                // still called, so every path ends with it.
                if (bOpen) {
                    String title = "";
                    String msg = getString(ResManager.getStringId("gs_reminder_open_camera_normal"));
                    String left = getString(ResManager.getStringId("gs_accept_mic_refuse"));
                    String right = getString(ResManager.getStringId("gs_accept_mic_open"));
                    ((BaseActivity) getContext()).showDialog(title, msg, left, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PlayerLive.getIns().cameraControl(false);
                            PlayerLive.getIns().restoreAudioMicInvite();
                        }
                    }, right, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PlayerLive.getIns().cameraControl(true);
                            PlayerLive.getIns().restoreAudioMicInvite();
                        }
                    }, null);
                } else {
                    ((BaseActivity) getContext()).cancelCustomDialog();
                    PlayerLive.getIns().restoreAudioMicInvite();
                }
            }
        });
    }
}
