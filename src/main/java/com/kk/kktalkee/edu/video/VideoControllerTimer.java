/*
 * Shows a video player's top and bottom control bars, then hides them again after three seconds of
 * no reset. `start` shows the bars and arms a one-shot java.util.Timer. The timer task runs on the
 * timer's own thread and only posts an empty message, and the Handler then hides the bars on the
 * thread that built this object. `stop` cancels the pending hide and hides the bars at once.
 * `controllerTimer` cancels the pending hide and leaves the bars shown. `mIsLive` chooses which
 * bottom bar all of these touch: the live one or the ordinary one.
 */
package com.kk.kktalkee.edu.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class VideoControllerTimer {

    private Timer mTimer;
    private VideoControllerTask mVideoControllerTask;
    private ViewGroup mTopC;
    private ViewGroup mBottomC;
    private RelativeLayout mLiveVideoBottomC;
    private boolean mIsLive = false;


    /**
     * The constructor creates a timer and task but schedules nothing, so the bars change only once
     * `start` is called.
     */
    public VideoControllerTimer(ViewGroup topC, ViewGroup bottomC, boolean isLive, RelativeLayout liveVideoBottomC) {
        mLiveVideoBottomC = liveVideoBottomC;
        mIsLive = isLive;
        mTopC = topC;
        mBottomC = bottomC;
        mTimer = new Timer();
        mVideoControllerTask = new VideoControllerTask();
    }

    /**
     * Safe to call twice, since the null check skips the cancel when no timer exists. The bars are
     * hidden either way.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mVideoControllerTask.cancel();
            mVideoControllerTask = null;
        }
        if (mIsLive) {
            mTopC.setVisibility(View.GONE);
            mLiveVideoBottomC.setVisibility(View.GONE);
        } else {
            mTopC.setVisibility(View.GONE);
            mBottomC.setVisibility(View.GONE);
        }
    }

    public void start() {
        if (mIsLive) {
            mTopC.setVisibility(View.VISIBLE);
            mLiveVideoBottomC.setVisibility(View.VISIBLE);
        } else {
            mTopC.setVisibility(View.VISIBLE);
            mBottomC.setVisibility(View.VISIBLE);
        }
        // A cancelled Timer cannot schedule again, so each call makes a fresh Timer and task. This
        // way repeated calls restart the full 3000 ms delay rather than stacking hides.
        if (mTimer != null) {
            mTimer.cancel();
            mVideoControllerTask.cancel();
        }
        mTimer = new Timer();
        mVideoControllerTask = new VideoControllerTask();
        mTimer.schedule(mVideoControllerTask, 3000);
    }

    /**
     * This only acts while the given layout is visible. It then drops the pending hide, so the
     * bars stay up until `start` or `stop` is called.
     */
    public void controllerTimer(RelativeLayout relativeLayout) {
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
                mVideoControllerTask.cancel();
                mVideoControllerTask = null;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * views are changed on that thread and not on the Timer thread.
     */
    Handler mVideoControllerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTopC != null) {
                if (mIsLive) {
                    mTopC.setVisibility(View.GONE);
                    mLiveVideoBottomC.setVisibility(View.GONE);
                } else {
                    mTopC.setVisibility(View.GONE);
                    mBottomC.setVisibility(View.GONE);
                }
            }
        }
    };

    class VideoControllerTask extends TimerTask {
        @Override
        public void run() {
            mVideoControllerHandler.sendEmptyMessage(0);
        }
    }
}
