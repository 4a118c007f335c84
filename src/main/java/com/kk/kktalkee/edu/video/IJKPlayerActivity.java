/*
 * Plays a course video in one of three modes chosen by an intent extra: a live stream with a chat
 * room and in-class web activities, a direct demo URL, or a recording whose play URL is fetched
 * first. Results from OkHttpClientManager listeners, the report Timer, the progress thread and
 * JavaScript callbacks are all posted as Messages to the single `handler`, whose arg1 code picks
 * the next step on the UI thread. For live mode the chain is meeting info (7), chat login and room
 * entry (8), stream list (5) and then player start; for recordings it is URL (1) and then player
 * start. Once prepared, KSYMediaPlayer draws into the SurfaceView and a Timer keeps rescheduling
 * watch-time reports. Chat messages and teacher commands update mute flags that enable or disable
 * the message box, and custom attachments open or close WebView panels.
 */
package com.kk.kktalkee.edu.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.KeyBoardUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.VideoUtils;
import com.kk.kktalkee.edu.bean.ClassPracticeBean;
import com.kk.kktalkee.edu.bean.CustomAttachParser;
import com.kk.kktalkee.edu.bean.CustomAttachment;
import com.kk.kktalkee.edu.bean.MeetingInfoBean;
import com.kk.kktalkee.edu.bean.PrivateMsgAttachment;
import com.kk.kktalkee.edu.bean.RtmpBean;
import com.kk.kktalkee.edu.bean.SingleMutedStatBean;
import com.kk.kktalkee.edu.bean.VodUrlBean;
import com.kk.kktalkee.edu.listener.ClassPracticeListener;
import com.kk.kktalkee.edu.listener.MySelfSingleMutedStatListener;
import com.kk.kktalkee.edu.listener.RtmpListener;
import com.kk.kktalkee.edu.listener.VodUrlListener;
import com.kk.kktalkee.edu.main.adapter.IMMessageAdapter;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IJKPlayerActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private RelativeLayout mChangeContainer;
    private ListView mListView;
    private TextView mChangeTv;
    /**
     * Selectable stream lines built by handler message 5 from the stream list; rows are shown by
     * ChangeAdapter and the chosen row's url is copied into path.
     */
    private List<RtmpEntity> changeList;
    /**
     * Index into changeList of the line now playing; it starts at 0, which matches message 5
     * setting path from changeList.get(0), and ChangeAdapter highlights this row.
     */
    private int rtmpCurrentPosition;
    private ChangeAdapter mAdapter;
    private RelativeLayout mLiveRlVideoBottomC;
    private RelativeLayout mVideoLoadingContainer;
    private ImageView mVideoDefault;
    private ImageButton mBackImg;
    private ViewGroup mVgTop;
    private RelativeLayout mBtnBack;
    private TextView mTvTitle;
    private ViewGroup mVgBottom;
    private ImageButton mBtnPlayOrPauseDemand;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private SeekBar mSeekbar;
    private SurfaceView mVideoSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private TextView mLoadTv;
    private KSYMediaPlayer ksyMediaPlayer;
    private ProgressDialog mProgressDialog = null;
    private LayoutInflater inflater;
    private MainFrameTask mMainFrameTask = null;
    private String courseId;
    private String meetingId;
    private String cid;
    /**
     * Only a name; getJson uses its own local variable of the same name.
     */
    private String json;
    private String path;
    private VodUrlBean.Data vodUrlData;
    private List<RtmpBean.Data> rtmpDataList;
    /**
     * Read from the intent in onCreate, which replaces this default: "isLive" selects live mode,
     * "demoVideo" plays path directly, and any other value fetches a recording URL. onCreate calls
     * equals on it, so a missing extra throws inside onCreate's try and the rest of setup is
     * skipped.
     */
    private String liveMode = "isNotLive";
    private boolean isFoldFlag = false;
    private boolean isQuizWindowFoldFalg = false;
    /**
     * Room-wide speaking permission, changed by isBanSpeech notifications and the room extension.
     * Sending needs this and mbIsSingleCanSpeak both true.
     */
    private boolean mbIsCanSpeak = true;
    /**
     * Per-user speaking permission, set by the muted-state query (message 9) and by the single
     * mute and unmute commands that name this user's login.
     */
    private boolean mbIsSingleCanSpeak = true;
    /**
     * Whether the teacher allows the public channel; with mbIsAllowPrivateChat it only picks the
     * hint text and enabled state of the message box, while the send click checks only the two
     * speak flags.
     */
    private boolean mbIsAllowPublicChat = true;
    private boolean mbIsAllowPrivateChat = true;
    private boolean mbIsLive = true;
    /**
     * True while playback is paused, either by the play/pause button or by reaching the end; the
     * button handler pauses the player when the toggle makes this true, and onPause reports watch
     * time only while it is false.
     */
    private boolean mbIsPlaying = false;
    /**
     * Loop condition of VideoThread. It is volatile because release clears it on another thread,
     * and the loop must see the change to stop posting progress ticks.
     */
    private volatile boolean isReadly = true;
    /**
     * Set once a recording has prepared and cleared on a player error; while it is true, pausing,
     * completion and onPause each report the seconds watched.
     */
    private boolean isCanPalyVod;
    /**
     * Set when this account is kicked out; onResume then shows the placeholder instead of
     * restarting the player.
     */
    private boolean isExit;
    private RelativeLayout mRightContainer;
    private ListView mImListView;
    private RelativeLayout rlImContainer;
    private ImageView ivHandle;
    private RelativeLayout mRightQuziContainer;
    private WebView mRollCallWv;
    private WebView mQuestionWebView;
    private WebView mStartQuizWv;
    private WebView mStartExerciseWv;
    private WebView mResultsOfQuizWv;
    private RelativeLayout mRootView;
    private int mScreenWidth;
    private int mScreenHeight;
    private RelativeLayout mExerciseWrC;
    /**
     * Seek target in milliseconds, worked out during a horizontal swipe by onSeekTo and applied
     * only when the finger lifts, in endGesture.
     */
    private long currentPosition;
    /**
     * The three gesture flags below are set on the first scroll event of a gesture, at most one at
     * a time, and all are cleared in endGesture.
     */
    private boolean mSeekFlag = false;
    private boolean mBrightFlag = false;
    private boolean mSoundFlag = false;
    private int mMaxVolume;
    /**
     * -1 means the stream volume has not yet been read for the current gesture; onVolumeSlide
     * reads it once, and endGesture resets it so the next slide starts from the new level.
     */
    private int mVolume = -1;
    /**
     * Negative means the window brightness has not been read for the current gesture; same
     * lazy-read-and-reset scheme as mVolume.
     */
    private float mBrightness = -1f;
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    private ImageView mQuizfordButton;
    private VideoControllerTimer mVideoControllerTimer;
    private boolean isSendReport = false;
    /**
     * Seconds until the next report fires, chosen by sendReport; the same number is then sent as
     * the amount of time reported (online time for live, watched seconds for recordings).
     */
    private int reportInterval;
    private int randomTime;
    private Timer timer;
    private ReportTimerTask task;
    private String mCourseTitle;
    private LinearLayout mllTabChat;
    private TextView mtvPublicChat;
    private TextView mtvPrivateChat;
    private EditText metSendMsg;
    private TextView mtvSend;
    private IMMessageAdapter mImMessageAdapter;
    /**
     * Kept current by the chat list's scroll listener; incoming messages and tab switches jump to
     * the newest row only when this is true, so reading older messages is not interrupted.
     */
    private boolean isScrollBottom = true;
    /**
     * Set by release; once true, sendReport only cancels the timer and never schedules another
     * report.
     */
    private boolean isOnDestory = false;
    /**
     * Once true, initPlayer does nothing, so a kicked-out user never starts a new stream.
     */
    private boolean isKicout = false;
    private LinearLayout mTextHintContainer;
    private TextView mBottomText;
    private TextView mTopText;
    private String errmsg;
    private SingleMutedStatBean.Data mySelfMutedStat;
    private boolean isSubmitExercise = false;
    /**
     * Start time of the current watch segment; watched seconds are (now - recordPlayTime) / 1000,
     * e.g. a segment started 90 500 ms ago reports 90.
     */
    private long recordPlayTime;
    private boolean mbIsPrivateChat = false;
    private ClassPracticeBean classPracticeData;
    /**
     * Allows only one chat send in flight; a second tap while a send is pending is dropped until a
     * callback sets this back to true.
     */
    private boolean misSendMsgFinished = true;
    private MeetingInfoBean.Data meetingInfoData;
    public long startTime;
    private VideoThread thread;
    /**
     * Set when another login with the same account pushed this one out; onPause then skips
     * reporting the logout time.
     */
    private boolean isKickoutByOthers = false;
    /**
     * Gates upload of the buffering and mute log lines posted as message 8099; it is only assigned
     * here.
     */
    private boolean isNeedUploadLogs = true;
    /**
     * Makes message 7 register incomingChatRoomMsg with the SDK only once, even if meeting info
     * arrives again.
     */
    private boolean isLeadtoInitChatRoomListen = true;
    /**
     * The three observers are kept in fields so release can unregister the very same instances
     * that register and message 7 registered.
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg;
    private Observer<ChatRoomKickOutEvent> kickOutObserver;
    private Observer<StatusCode> statusCodeObserver;

    /**
     * Reads the title, mode and course id extras, builds views, then starts the mode's loading
     * chain. _initView must run before _initData because _initData writes the title into a view
     * that _initView looks up, and _setViewListener needs those views too.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk);
        try {
            Intent intent = getIntent();
            mCourseTitle = intent.getStringExtra(VideoUtils.VIDEO_NAME);
            liveMode = intent.getStringExtra(VideoUtils.VIDEO_IS_LIVE);
            courseId = intent.getStringExtra(VideoUtils.COURSE_ID);
            _initView();
            _initData();
            _setViewListener();
            _updateBtnPlayPauseBg(R.drawable.video_player_play_bg);
            // Live mode registers both listeners before joinMeeting so its result can be
            // delivered: RtmpCallback receives the meeting info with code -2 and posts message 7,
            // which begins chat login.
            if (liveMode.equals("isLive")) {
                meetingId = intent.getStringExtra(VideoUtils.VIDEO_MEETING_ID);
                mbIsLive = true;
                RtmpCallback rtmpCallback = new RtmpCallback();
                MySelfSingleMutedStatCallback myselfMutedStatListener = new MySelfSingleMutedStatCallback();
                OkHttpClientManager.getInstance().setRtmpListener(rtmpCallback);
                OkHttpClientManager.getInstance().setMyselfMutedStatListener(myselfMutedStatListener);
                OkHttpClientManager.getInstance().joinMeeting(meetingId);
            } else if (liveMode.equals("demoVideo")) {
                mRightContainer.setVisibility(View.GONE);
                mbIsLive = false;
                path = intent.getStringExtra(VideoUtils.VIDEO_URL);
                initPlayer();
            } else {
                // Recording mode hides the chat panel and asks for the play URL; VodUrlCallback
                // posts message 1 on success or 2 on failure.
                cid = intent.getStringExtra(VideoUtils.VIDEO_CID);
                mRightContainer.setVisibility(View.GONE);
                mbIsLive = false;
                VodUrlCallback vodUrlListener = new VodUrlCallback();
                OkHttpClientManager.getInstance().setVodUrlListener(vodUrlListener);
                OkHttpClientManager.getInstance().getVodUrl(courseId);
            }
            if (mbIsLive) {
                mLiveRlVideoBottomC.setVisibility(View.GONE);
                mVgTop.setVisibility(View.GONE);
                mVgBottom.setVisibility(View.GONE);
            } else {
                mLiveRlVideoBottomC.setVisibility(View.GONE);
                mVgTop.setVisibility(View.GONE);
                mVgBottom.setVisibility(View.GONE);
            }
            // inflater must exist before MainFrameTask runs, because its onPreExecute calls
            // startProgressDialog, which inflates the dialog layout with it.
            inflater = LayoutInflater.from(getApplicationContext());
            // Shows the loading dialog for at most ten seconds; onPrepared or the end of buffering
            // can dismiss it sooner.
            mMainFrameTask = new MainFrameTask(this);
            mMainFrameTask.execute();
            mVideoControllerTimer = new VideoControllerTimer(mVgTop, mVgBottom, mbIsLive, mLiveRlVideoBottomC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows an indeterminate loading dialog with a custom layout; the message argument
     * is not displayed. The dim amount is 0 so the video behind stays undimmed, and the content
     * view is set after show() so it replaces the layout the dialog built while showing.
     */
    public ProgressDialog createProgressDialog(Context context, String message) {
        View progressDialogView = inflater.inflate(R.layout.selfdef_progress_dialog_layout, null);
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.getWindow().setDimAmount(0f);

        progressDialog.show();
        progressDialog.setIndeterminate(true);
        progressDialog.setContentView(progressDialogView);
        return progressDialog;
    }

    /**
     * Needs path set beforehand by message 1, message 5 or the demo extra. prepareAsync returns at
     * once, and the player later calls onPrepared, which starts playback; a kicked-out user skips
     * all of this.
     */
    private void initPlayer() {
        if (!isKicout) {
            try {
                ksyMediaPlayer.setDataSource(path);
                ksyMediaPlayer.setBufferTimeMax(5);
                ksyMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses the dialog if one is already up, so repeated buffering events do not stack dialogs.
     */
    private void startProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = createProgressDialog(this, "");
        }
        mProgressDialog.show();
    }

    /**
     * Clears the field after dismissing so the next startProgressDialog builds a fresh dialog.
     */
    private void stopProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void _setViewListener() {
        mSeekbar.setOnSeekBarChangeListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnPlayOrPauseDemand.setOnClickListener(this);
        mLoadTv.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    /**
     * Finds the chat panel and exercise panel and sizes them in proportion to screen width against
     * a 1920 px base on tablets or 1280 px on phones. It also wires the fold handles, the send
     * button and the two chat tabs, with public chat selected first.
     */
    private void _initRightC() {
        mRightContainer = (RelativeLayout) findViewById(R.id.rl_right_container);
        rlImContainer = (RelativeLayout) findViewById(R.id.rl_im_container);
        rlImContainer.bringToFront();
        RelativeLayout rlSendContainer = (RelativeLayout) findViewById(R.id.rl_send_container);

        mllTabChat = (LinearLayout) findViewById(R.id.ll_tap_chat);
        metSendMsg = (EditText) findViewById(R.id.send_content_et);
        mtvSend = (TextView) findViewById(R.id.send_tv);
        // These layout params are changed in place below; the new margins take effect on the next
        // layout pass.
        RelativeLayout.LayoutParams layoutParamsSend = (RelativeLayout.LayoutParams) mtvSend.getLayoutParams();
        ivHandle = (ImageView) findViewById(R.id.iv_handle);
        mRightQuziContainer = (RelativeLayout) findViewById(R.id.rl_quiz_container);
        mStartExerciseWv = (WebView) findViewById(R.id.quiz_container);
        mExerciseWrC = (RelativeLayout) findViewById(R.id.quiz_container_big);
        mQuizfordButton = (ImageView) findViewById(R.id.button_fold);
        // When the message box gets focus, jumps to the newest chat row; the adapter is null until
        // the first message is shown.
        metSendMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (mImMessageAdapter != null) {
                            mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Example: on a 2560 px wide tablet the handle width is 2560 * 49 / 1920 = 65 px after
        // integer division, and on a 1280 px phone it is 1280 * 49 / 1280 = 49 px.
        if (PadUtils.isTablet(this)) {
            ivHandle.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1920;
            ivHandle.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1920;
            rlImContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 500 / 1920;
            rlSendContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 300 / 1280;
            metSendMsg.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 100 / 1920;
            metSendMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1920);
            mtvSend.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 100 / 1920;
            mtvSend.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 60 / 1920;
            mtvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1920);
            layoutParamsSend.topMargin = ScreenUtils.getScreenWidth(this) * 20 / 1920;
            layoutParamsSend.rightMargin = ScreenUtils.getScreenWidth(this) * 30 / 1920;
            mQuizfordButton.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1920;
            mQuizfordButton.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1920;
            mStartExerciseWv.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 580 / 1920;
            // The list fills the screen height minus the send area and 35 times the display
            // density; e.g. a 1200 px high, 1920 px wide tablet at density 2 gets 1200 - 200 - 70
            // = 930 px.
            mImListView.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getScreenWidth(this) * 200 / 1920 - (int) getResources().getDisplayMetrics().density * 35;
        } else {
            ivHandle.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1280;
            ivHandle.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1280;
            rlImContainer.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 500 / 1280;
            rlSendContainer.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 300 / 1280;
            metSendMsg.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 100 / 1280;
            metSendMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1280);
            mtvSend.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 100 / 1280;
            mtvSend.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 60 / 1280;
            mtvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(this) * 32 / 1280);
            layoutParamsSend.topMargin = ScreenUtils.getScreenWidth(this) * 20 / 1280;
            layoutParamsSend.rightMargin = ScreenUtils.getScreenWidth(this) * 30 / 1280;
            mQuizfordButton.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 49 / 1280;
            mQuizfordButton.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 103 / 1280;
            mStartExerciseWv.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 580 / 1280;
            mImListView.getLayoutParams().height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getScreenWidth(this) * 200 / 1280 - (int) getResources().getDisplayMetrics().density * 35;
        }

        // Toggles the chat panel: isFoldFlag true means the panel is visible, and the handle image
        // swaps to match.
        ivHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFoldFlag) {
                    isFoldFlag = true;
                    rlImContainer.setVisibility(View.VISIBLE);
                    ivHandle.setBackgroundResource(R.drawable.fold_im);
                } else {
                    isFoldFlag = false;
                    rlImContainer.setVisibility(View.GONE);
                    ivHandle.setBackgroundResource(R.drawable.unfold_im);
                }
            }
        });
        // Toggles the exercise panel: isQuizWindowFoldFalg true means the panel is hidden.
        mQuizfordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isQuizWindowFoldFalg) {
                    isQuizWindowFoldFalg = true;
                    mExerciseWrC.setVisibility(View.GONE);
                    mQuizfordButton.setBackgroundResource(R.drawable.unfold_im);
                } else {
                    isQuizWindowFoldFalg = false;
                    mExerciseWrC.setVisibility(View.VISIBLE);
                    mQuizfordButton.setBackgroundResource(R.drawable.fold_im);
                }
            }
        });
        // Sends only when both speak flags allow it and the box is not empty; _sendMessage also
        // rejects text that is all whitespace.
        mtvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                    String txtMsg = metSendMsg.getText().toString();
                    if (!TextUtils.isEmpty(txtMsg)) {
                        try {
                            _sendMessage(txtMsg, metSendMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Public chat starts selected, matching mbIsPrivateChat's initial false.
        mtvPublicChat = (TextView) findViewById(R.id.tv_public_chat);
        mtvPublicChat.setSelected(true);
        mtvPublicChat.setOnClickListener(this);
        mtvPrivateChat = (TextView) findViewById(R.id.tv_private_chat);
        mtvPrivateChat.setSelected(false);
        mtvPrivateChat.setOnClickListener(this);
    }

    /**
     * Looks up every view, sizes the gesture overlay and hint texts, wires the scroll and
     * line-switch listeners, and builds the player with all its callbacks. mImListView is found
     * before _initRightC because _initRightC sets its height.
     */
    private void _initView() {
        mImListView = (ListView) findViewById(R.id.im_list_view);
        mRootView = (RelativeLayout) findViewById(R.id.root);
        _initRightC();

        mChangeContainer = (RelativeLayout) findViewById(R.id.change_container);
        mListView = (ListView) findViewById(R.id.list_view);
        mChangeTv = (TextView) findViewById(R.id.change_tv);
        mLiveRlVideoBottomC = (RelativeLayout) findViewById(R.id.live_rl_video_controller);
        mVideoLoadingContainer = (RelativeLayout) findViewById(R.id.video_loading_c);
        mVideoDefault = (ImageView) findViewById(R.id.video_default_img);
        mBackImg = (ImageButton) findViewById(R.id.back_img);
        mVgTop = (ViewGroup) findViewById(R.id.ll_top);
        mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mVgBottom = (ViewGroup) findViewById(R.id.rl_video_controller);
        mBtnPlayOrPauseDemand = (ImageButton) findViewById(R.id.btn_play_pause_demand);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_video_current_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_video_total_time);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar_video);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mTextHintContainer = (LinearLayout) findViewById(R.id.text_hint_container);
        mBottomText = (TextView) findViewById(R.id.bottom_text);
        mTopText = (TextView) findViewById(R.id.top_text);
        // Overlay that shows the current seek position, volume or brightness during a swipe; the
        // handler hides it when a gesture ends.
        mLayout = (TextView) findViewById(R.id.layout);
        RadiusUtils.setRadius(mLayout, Color.BLACK, 10);
        // The overlay is square at 150/1080 of the screen height on tablets or 150/720 on phones,
        // e.g. 150 px on either a 1080 px high tablet or a 720 px high phone.
        if (PadUtils.isTablet(this)) {
            mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mLayout.getLayoutParams().width = ScreenUtils.getScreenHeight(this) * 150 / 1080;
            mLayout.getLayoutParams().height = ScreenUtils.getScreenHeight(this) * 150 / 1080;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadTv.getLayoutParams();
            params.bottomMargin = ScreenUtils.getScreenHeight(this) * 430 / 1080;
            mLoadTv.setLayoutParams(params);
        } else {
            mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mLayout.getLayoutParams().width = ScreenUtils.getScreenHeight(this) * 150 / 720;
            mLayout.getLayoutParams().height = ScreenUtils.getScreenHeight(this) * 150 / 720;
        }

        mImListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the bottom when the last visible row is the last row, e.g. first index 5 with
                // 10 rows visible out of 15 gives 15 == 15.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isScrollBottom = true;
                } else {
                    isScrollBottom = false;
                }
            }
        });
        mChangeTv.setOnClickListener(this);
        RadiusUtils.setStroke(mChangeTv, Color.parseColor("#333333"), Color.WHITE, 1, 10);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reloads only when a different line is chosen; choosing the current one just
                // closes the list.
                if (rtmpCurrentPosition != i) {
                    rtmpCurrentPosition = i;
                    path = changeList.get(i).url;
                    mAdapter.notifyDataSetChanged();
                    ksyMediaPlayer.setVideoScalingMode(1);
                    ksyMediaPlayer.reload(path, true);
                }
                mChangeContainer.setVisibility(View.GONE);
                mVideoControllerTimer.start();
            }
        });

        // The player is built with the application context; mSurfaceCallback attaches it to the
        // SurfaceView once the surface exists.
        mVideoSurfaceView = (SurfaceView) findViewById(R.id.video_view);
        ksyMediaPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build();
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
        ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
        ksyMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
    }

    /**
     * Sends chat text to the room as plain text in public mode or as a PrivateMsgAttachment in
     * private mode; meetingInfoData must already be loaded, so this only works in live mode. Text
     * that is blank after trimming just clears the box.
     */
    private void _sendMessage(final String content, final EditText editText) {
        ChatRoomMessage message;
        if (TextUtils.isEmpty(content.trim())) {
            editText.setText("");
            return;
        }
        if (!mbIsPrivateChat) {
            message = ChatRoomMessageBuilder.createChatRoomTextMessage(meetingInfoData.meeting_info.roomId, content);
        } else {
            PrivateMsgAttachment attachment = new PrivateMsgAttachment();
            attachment.setTxt(content);
            attachment.setTo("");
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(meetingInfoData.meeting_info.roomId, attachment);
        }
        final ChatRoomMessage finalMessage = message;
        // Nothing is sent while an earlier send is pending; each callback below sets the flag
        // back.
        if (misSendMsgFinished) {
            misSendMsgFinished = false;
            NIMClient.getService(ChatRoomService.class).sendMessage(finalMessage, true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    editText.setText("");
                    if (!mbIsPrivateChat) {
                        msgListPublic.add(finalMessage);
                        if (mImMessageAdapter == null) {
                            mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPublic);
                            mImListView.setAdapter(mImMessageAdapter);
                        } else {
                            mImMessageAdapter.notifyData(msgListPublic);
                        }
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    } else {
                        msgListPrivate.add(finalMessage);
                        if (mImMessageAdapter == null) {
                            mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPrivate);
                            mImListView.setAdapter(mImMessageAdapter);
                        } else {
                            mImMessageAdapter.notifyData(msgListPrivate);
                        }
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    }
                    misSendMsgFinished = true;
                }

                @Override
                public void onFailed(int code) {
                    misSendMsgFinished = true;
                    Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(Throwable exception) {
                    misSendMsgFinished = true;
                    Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Caches the maximum media volume used to scale volume slides and the screen size that turns
     * swipe distance into a fraction.
     */
    private void _initData() {
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mTvTitle.setText(mCourseTitle);
    }

    /**
     * Gives events to the gesture detector first; if it does not report them handled, an up event
     * ends the gesture and a down event closes the line list and starts or stops the controller
     * timer. Exceptions are printed, and the method always returns true.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        try {
            if (mGestureDetector != null) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // In live mode, touching the video closes the line list, and if the list
                        // was open the controller timer is first told about it.
                        if (mbIsLive && mChangeContainer != null) {
                            if (mChangeContainer.getVisibility() == View.VISIBLE && mVideoControllerTimer != null) {
                                mVideoControllerTimer.controllerTimer(mChangeContainer);
                            }
                            mChangeContainer.setVisibility(View.GONE);
                        }
                        if (mVgTop.getVisibility() == View.GONE) {
                            if (mVideoControllerTimer != null) {
                                mVideoControllerTimer.start();
                            }
                        } else {
                            if (mVideoControllerTimer != null) {
                                mVideoControllerTimer.stop();
                            }
                        }

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Cancels the pending report; task is non-null whenever timer is, because sendReport always
     * sets the two together.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
        }
    }

    /**
     * Dismisses the dialog and cancels the time-out task while the window still exists, then hands
     * the slower cleanup to release.
     */
    @Override
    protected void onDestroy() {
        stopProgressDialog();

        if (mMainFrameTask != null && !mMainFrameTask.isCancelled()) {
            mMainFrameTask.cancel(true);
        }

        super.onDestroy();
        release();
    }

    /**
     * Cleanup on a new thread: stops the progress loop and reports, and in live mode blocks
     * speaking, leaves the room, logs out and unregisters the three observers. It then releases
     * the player and posts message 0 so the controller timer is stopped on the UI thread.
     */
    private void release() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    isOnDestory = true;
                    isReadly = false;
                    stopTimer();
                    if (mbIsLive) {
                        mbIsCanSpeak = false;
                        mbIsSingleCanSpeak = false;
                        if (meetingInfoData != null) {
                            if (meetingInfoData.meeting_info != null) {
                                if (meetingInfoData.meeting_info.roomId != null) {
                                    NIMClient.getService(ChatRoomService.class).exitChatRoom(meetingInfoData.meeting_info.roomId);
                                }
                            }
                        }
                        NIMClient.getService(AuthService.class).logout();
                        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
                        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, false);
                        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusCodeObserver, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ksyMediaPlayer != null) {
                    ksyMediaPlayer.release();
                    ksyMediaPlayer = null;
                }
                Message message = handler.obtainMessage();
                message.arg1 = 0;
                handler.sendMessage(message);
                if (thread != null) {
                    thread = null;
                }
            }
        }.start();
    }

    /**
     * For a recording that is playing, closes the current watch segment and reports its seconds,
     * e.g. 45 when the segment began 45.8 s ago. Live mode leaves the room and logs out on a
     * background thread, then reports the logout time unless another login pushed this one out.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isCanPalyVod && !mbIsPlaying) {
            sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
            stopTimer();
            if (sendPlayWatchTime > 0) {
                OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
            }
        }
        if (mbIsLive) {
            new Thread() {
                @Override
                public void run() {
                    if (meetingInfoData != null) {
                        if (meetingInfoData.meeting_info != null) {
                            if (meetingInfoData.meeting_info.roomId != null) {
                                NIMClient.getService(ChatRoomService.class).exitChatRoom(meetingInfoData.meeting_info.roomId);
                            }
                        }
                    }
                    NIMClient.getService(AuthService.class).logout();
                    if (!isKickoutByOthers) {
                        isKickoutByOthers = false;
                        if (meetingInfoData != null) {
                            if (meetingInfoData.meeting_info != null) {
                                if (meetingInfoData.meeting_info.sendMassageUrl != null && meetingInfoData.meeting_info.uid != null) {
                                    OkHttpClientManager.getInstance().sendUserLoginTime(false, meetingInfoData.meeting_info.sendMassageUrl, meetingInfoData.meeting_info.uid);
                                }
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * After a kick-out, shows the placeholder and its hint; otherwise resumes the player and, for
     * recordings, starts a new watch segment with the play icon. It then asks on a background
     * thread for the online state once meeting info is known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isExit) {
                if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                    ksyMediaPlayer.stop();
                    ksyMediaPlayer.release();
                    ksyMediaPlayer = null;
                }
                mVideoDefault.setVisibility(View.VISIBLE);
                mTextHintContainer.setVisibility(View.VISIBLE);
            } else {
                if (ksyMediaPlayer != null) {
                    ksyMediaPlayer.start();
                    if (isCanPalyVod) {
                        recordPlayTime = System.currentTimeMillis();
                        mbIsPlaying = false;
                        _updateBtnPlayPauseBg(R.drawable.video_player_play_bg);
                    }
                }
            }
            new Thread() {
                @Override
                public void run() {
                    if (meetingInfoData != null) {
                        {
                            if (meetingInfoData.meeting_info != null && meetingInfoData.meeting_info.meetingId != null) {
                                OkHttpClientManager.getInstance().getUserOnlineState(meetingInfoData.meeting_info.meetingId);
                            }
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses without releasing so onResume can continue from the same position.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.pause();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back controls close the activity; onDestroy and release then clean up.
            case R.id.back_img:// 退出
            case R.id.btn_back:// 退出
                finish();
                break;
            case R.id.btn_play_pause_demand:// 播放和暂停状态
                // The toggle makes mbIsPlaying true to pause: the player pauses and, for
                // recordings, the segment's seconds are reported and the timer stopped. Resuming
                // after completion first sends 0, as onPrepared does at the start, then schedules
                // the next 600 s report and starts a new segment.
                mbIsPlaying = !mbIsPlaying;
                if (mbIsPlaying) {
                    ksyMediaPlayer.pause();
                    _updateBtnPlayPauseBg(R.drawable.video_player_pause_bg);
                    if (isCanPalyVod) {
                        sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
                        stopTimer();
                        if (sendPlayWatchTime > 0) {
                            OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
                        }
                    }
                } else {
                    if (true == isRepeatPlayFlag) {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, 0);
                        isRepeatPlayFlag = false;
                    }
                    sendReport(false);
                    recordPlayTime = System.currentTimeMillis();
                    ksyMediaPlayer.start();
                    _updateBtnPlayPauseBg(R.drawable.video_player_play_bg);
                }
                break;
            case R.id.change_tv://选择线路
                // Opens or closes the stream line list, handing control of the hide timer between
                // the list and the video controllers.
                if (mChangeContainer.getVisibility() == View.VISIBLE) {
                    mChangeContainer.setVisibility(View.GONE);
                    mVideoControllerTimer.start();
                } else {
                    mChangeContainer.setVisibility(View.VISIBLE);
                    mVideoControllerTimer.controllerTimer(mChangeContainer);
                }
                break;
            case R.id.load_tv://重新加载
                // Hides the error state, shows the spinner and reloads the current line; onInfo or
                // onPrepared then hides the spinner.
                mLoadTv.setVisibility(View.GONE);
                mVideoDefault.setVisibility(View.GONE);
                mTextHintContainer.setVisibility(View.GONE);
                mVideoLoadingContainer.setVisibility(View.VISIBLE);
                if (ksyMediaPlayer != null) {
                    ksyMediaPlayer.setVideoScalingMode(1);
                    ksyMediaPlayer.reload(path, true);
                }
                break;
            case R.id.tv_private_chat:
                // Switches the shared adapter to the private list and updates the message box: the
                // room or single mute message comes first, then the private-chat switch, and
                // otherwise the box is enabled.
                mbIsPrivateChat = true;
                if (!mtvPrivateChat.isSelected()) {
                    if (mImMessageAdapter == null) {
                        mImMessageAdapter = new IMMessageAdapter(this, msgListPrivate);
                        mImListView.setAdapter(mImMessageAdapter);
                    } else {
                        mImMessageAdapter.notifyData(msgListPrivate);
                    }
                    if (isScrollBottom) {
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    }
                    mtvPrivateChat.setSelected(true);
                    mtvPublicChat.setSelected(false);
                }
                if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                    if (mbIsAllowPrivateChat) {
                        metSendMsg.setHint("输入内容(最多100字)");
                        metSendMsg.setEnabled(true);
                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                    } else {
                        metSendMsg.setHint("老师已关闭私聊");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                } else {
                    metSendMsg.setHint("你已被老师禁言");
                    metSendMsg.setEnabled(false);
                    mtvSend.setBackgroundColor(Color.GRAY);
                }
                break;
            case R.id.tv_public_chat:
                // Same as the private tab, for the public list and the public-chat switch.
                mbIsPrivateChat = false;
                if (!mtvPublicChat.isSelected()) {
                    if (mImMessageAdapter == null) {
                        mImMessageAdapter = new IMMessageAdapter(this, msgListPublic);
                        mImListView.setAdapter(mImMessageAdapter);
                    } else {
                        mImMessageAdapter.notifyData(msgListPublic);
                    }
                    if (isScrollBottom) {
                        mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                    }
                    mtvPrivateChat.setSelected(false);
                    mtvPublicChat.setSelected(true);
                }
                if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                    if (mbIsAllowPublicChat) {
                        metSendMsg.setHint("输入内容(最多100字)");
                        metSendMsg.setEnabled(true);
                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                    } else {
                        metSendMsg.setHint("老师已关闭公聊");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                } else {
                    metSendMsg.setHint("你已被老师禁言");
                    metSendMsg.setEnabled(false);
                    mtvSend.setBackgroundColor(Color.GRAY);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates from the progress ticks are ignored; seeking happens only on
        // release, in onStopTrackingTouch.
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The seekbar counts seconds (onPrepared sets its max to duration / 1000), so progress 125
     * seeks to 125 000 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.seekTo(new Long(seekBar.getProgress()).longValue() * 1000);
        }
    }

    @Override
    public void onEnterAnimationComplete() {

    }

    private void _updateBtnPlayPauseBg(int resId) {
        mBtnPlayOrPauseDemand.setImageResource(resId);
    }

    /**
     * Applies one teacher command that ClassPracticeCallback stored and message 667 delivered to
     * the UI thread: type selects the action, and data holds either a target login or a page URL.
     * Mute commands recompute the message box state; the other commands open or close WebView
     * panels.
     */
    private void _dealClassPracticeData() {
        try {
            switch (classPracticeData.type) {
                // 单人禁言
                case "sendSingleMute":
                    // Builds a log line and posts it as message 8099, which uploads it only in
                    // live mode.
                    long time = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(time);
                    Message msg1 = handler.obtainMessage();
                    msg1.arg1 = 8099;
                    msg1.obj = sdf.format(date).toString() + " userLogin:" + UserInfoUtils.userName + " sendSingleMute received " + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle + " oid:" + SchoolInfoUtils.oid + " ori_name:" + SchoolInfoUtils.oName + " mbIsSingleCanSpeak:" + mbIsSingleCanSpeak;
                    handler.sendMessage(msg1);

                    // The command applies only when its target is this user's login.
                    if (classPracticeData.data.equals(UserInfoUtils.userLogin)) {
                        mbIsSingleCanSpeak = false;
                        if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                            break;
                        }

                        metSendMsg.setHint("你已被老师禁言");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                    break;
                // 单人解禁
                case "sendRelieveMutedStu":
                    long time1 = System.currentTimeMillis();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date1 = new Date(time1);
                    Message msg2 = handler.obtainMessage();
                    msg2.arg1 = 8099;
                    msg2.obj = sdf1.format(date1).toString() + " userLogin:" + UserInfoUtils.userName + "sendRelieveMutedStu received " + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle + " oid:" + SchoolInfoUtils.oid + " ori_name:" + SchoolInfoUtils.oName + " mbIsSingleCanSpeak:" + mbIsSingleCanSpeak;
                    handler.sendMessage(msg2);

                    // Unmuting this user restores the box only if the room is not muted; the hint
                    // then depends on the open tab and that channel's switch.
                    if (classPracticeData.data.equals(UserInfoUtils.userLogin)) {
                        mbIsSingleCanSpeak = true;
                        if (mbIsCanSpeak) {
                            if (mbIsPrivateChat) {
                                if (!mbIsAllowPrivateChat) {
                                    metSendMsg.setHint("老师关闭了私聊");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                } else {
                                    metSendMsg.setHint("输入内容(最多100字)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }

                            } else {
                                if (!mbIsAllowPublicChat) {
                                    metSendMsg.setHint("老师已关闭公聊");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                } else {
                                    metSendMsg.setHint("输入内容(最多100字)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }

                        }
                    }

                    break;
                // 公聊开启
                case "allowPublicChat":
                    // Room mute wins; otherwise the public tab checks the single mute, and the
                    // private tab checks the private switch before the single mute.
                    mbIsAllowPublicChat = true;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("你已被老师禁言");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    } else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("你已被老师禁言");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                metSendMsg.setHint("输入内容(最多100字)");
                                metSendMsg.setEnabled(true);
                                mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                            }
                        } else {
                            if (!mbIsAllowPrivateChat) {
                                metSendMsg.setHint("老师关闭了私聊");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                if (!mbIsSingleCanSpeak) {
                                    metSendMsg.setHint("你已被老师禁言");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                } else {
                                    metSendMsg.setHint("输入内容(最多100字)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }
                        }
                    }
                    break;
                // 公聊禁言
                case "forbidPublicChat":
                    // Same checks as allowPublicChat, but the public tab now shows the
                    // closed-channel hint.
                    mbIsAllowPublicChat = false;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("你已被老师禁言");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    } else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("你已被老师禁言");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                metSendMsg.setHint("老师已关闭公聊");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            }

                        } else {
                            if (!mbIsAllowPrivateChat) {
                                metSendMsg.setHint("老师关闭了私聊");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                metSendMsg.setHint("输入内容(最多100字)");
                                metSendMsg.setEnabled(true);
                                mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                            }
                        }
                    }
                    break;
                // 私聊开启
                case "allowPrivateChat":
                    // Room mute wins; the public tab checks the single mute and then the public
                    // switch, and the private tab checks only the single mute.
                    mbIsAllowPrivateChat = true;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("你已被老师禁言");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    } else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("你已被老师禁言");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                if (!mbIsAllowPublicChat) {
                                    metSendMsg.setHint("老师已关闭公聊");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                } else {
                                    metSendMsg.setHint("输入内容(最多100字)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }
                        } else {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("你已被老师禁言");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                metSendMsg.setHint("输入内容(最多100字)");
                                metSendMsg.setEnabled(true);
                                mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                            }
                        }
                    }
                    break;
                // 私聊禁言
                case "forbidPrivateChat":
                    // Room mute wins; the private tab always shows the closed hint, while the
                    // public tab keeps its usual checks.
                    mbIsAllowPrivateChat = false;
                    if (!mbIsCanSpeak) {
                        metSendMsg.setHint("你已被老师禁言");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    } else {
                        if (!mbIsPrivateChat) {
                            if (!mbIsSingleCanSpeak) {
                                metSendMsg.setHint("你已被老师禁言");
                                metSendMsg.setEnabled(false);
                                mtvSend.setBackgroundColor(Color.GRAY);
                            } else {
                                if (!mbIsAllowPublicChat) {
                                    metSendMsg.setHint("老师已关闭公聊");
                                    metSendMsg.setEnabled(false);
                                    mtvSend.setBackgroundColor(Color.GRAY);
                                } else {
                                    metSendMsg.setHint("输入内容(最多100字)");
                                    metSendMsg.setEnabled(true);
                                    mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                }
                            }
                        } else {
                            metSendMsg.setHint("老师关闭了私聊");
                            metSendMsg.setEnabled(false);
                            mtvSend.setBackgroundColor(Color.GRAY);
                        }
                    }
                    break;
                // 开始点名
                case "startRollcall":
                    // Any earlier roll-call page is removed first, so only one exists. The new
                    // page is full screen with a transparent background, and after each page load
                    // it runs a script that plays every audio element on it.
                    destoryWebView(mRollCallWv);
                    mRollCallWv = new WebView(this);
                    mRollCallWv.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // 在该方法中执行 JavaScript
                            super.onPageFinished(view, url);
                            mRollCallWv.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                        }
                    });
                    RelativeLayout.LayoutParams mRootParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mRollCallWv, mRootParams1);
                    mRollCallWv.getSettings().setDomStorageEnabled(true);
                    mRollCallWv.setBackgroundColor(0);

                    // Lets the page call closeRollCall and the other JSCallback methods, which
                    // post handler messages to remove the panel.
                    mRollCallWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mRollCallWv.getSettings().setJavaScriptEnabled(true);
                    // The appended parameter starts with "&", so data must already hold a query
                    // part.
                    mRollCallWv.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);
                    break;
                // 关闭点名
                case "closeRollcall":
                    // Same removal as the JSCallback close path, here ordered by the teacher.
                    destoryWebView(mRollCallWv);
                    break;
                // 开始测验H5
                case "startQuiz":
                    // Full-screen quiz page brought above the other views; the previous quiz page
                    // is destroyed first.
                    destoryWebView(mStartQuizWv);
                    mStartQuizWv = new WebView(this);
                    RelativeLayout.LayoutParams mRootParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mStartQuizWv, mRootParams2);
                    mStartQuizWv.bringToFront();
                    mStartQuizWv.getSettings().setDomStorageEnabled(true);
                    mStartQuizWv.setBackgroundColor(0);
                    mStartQuizWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mStartQuizWv.getSettings().setJavaScriptEnabled(true);
                    mStartQuizWv.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);
                    break;
                // 关闭测验H5
                case "closeQuiz":
                    // Closing the quiz also closes any result page.
                    destoryWebView(mStartQuizWv);
                    destoryWebView(mResultsOfQuizWv);
                    break;
                // 开始问卷H5
                case "startQuestionnaire":
                    // Replaces any open questionnaire page with a new full-screen one.
                    destoryWebView(mQuestionWebView);
                    mQuestionWebView = new WebView(this);
                    RelativeLayout.LayoutParams mRootParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mQuestionWebView, mRootParams3);
                    mQuestionWebView.setBackgroundColor(0);
                    mQuestionWebView.getSettings().setDomStorageEnabled(true);
                    mQuestionWebView.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mQuestionWebView.getSettings().setJavaScriptEnabled(true);
                    mQuestionWebView.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);
                    break;
                // 关闭问卷H5
                case "closeQuestionnaire":
                    destoryWebView(mQuestionWebView);
                    break;
                // 测验结果
                case "resultsOfQuiz":
                    // The result page replaces both the quiz page and any older result page.
                    destoryWebView(mStartQuizWv);
                    destoryWebView(mResultsOfQuizWv);
                    mResultsOfQuizWv = new WebView(this);
                    RelativeLayout.LayoutParams mRootParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mRootView.addView(mResultsOfQuizWv, mRootParams5);
                    mResultsOfQuizWv.getSettings().setDomStorageEnabled(true);
                    mResultsOfQuizWv.setBackgroundColor(0);
                    mResultsOfQuizWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mResultsOfQuizWv.getSettings().setJavaScriptEnabled(true);
                    mResultsOfQuizWv.loadUrl(classPracticeData.data + "&userName=" + UserInfoUtils.userLogin);
                    break;
                // 开始随堂测验
                case "startExercise":
                    // Reuses the exercise WebView from the layout, which destoryWebView only hides
                    // and clears, and folds the chat panel so the two do not overlap. This URL
                    // uses the user_name parameter, unlike the other panels' userName.
                    destoryWebView(mStartExerciseWv);
                    if (mRightContainer.getVisibility() == View.VISIBLE) {
                        isFoldFlag = false;
                        rlImContainer.setVisibility(View.GONE);
                        ivHandle.setBackgroundResource(R.drawable.unfold_im);
                    }
                    mStartExerciseWv.getSettings().setDomStorageEnabled(true);
                    mStartExerciseWv.setBackgroundColor(0);
                    mStartExerciseWv.addJavascriptInterface(new JSCallback(), "JSCallback");
                    mStartExerciseWv.getSettings().setJavaScriptEnabled(true);
                    mStartExerciseWv.loadUrl(classPracticeData.data + "&user_name=" + UserInfoUtils.userLogin);
                    mRightQuziContainer.setVisibility(View.VISIBLE);

                    mStartExerciseWv.setVisibility(View.VISIBLE);
                    mQuizfordButton.setVisibility(View.VISIBLE);
                    // Returning false keeps link navigation inside this WebView, and the
                    // long-click listener returns false so default handling still runs.
                    mStartExerciseWv.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                    mStartExerciseWv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                    break;
                // 停止随堂测验
                case "stopExercise":
                    // Asks the page to submit the answers through its own script function; the
                    // page may later call closeExercise.
                    if (mStartExerciseWv != null) {
                        mStartExerciseWv.loadUrl("javascript:submitStudLessonTestAnswer()");
                    }
                    break;
                // 开启全部发消息权限
                case "isAllowedSendMsg":
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //可用来释放WebView
    private void destoryWebView(WebView webView) {
        if (webView == mStartExerciseWv) {
            mRightQuziContainer.setVisibility(View.INVISIBLE);
            mQuizfordButton.setVisibility(View.INVISIBLE);
            mStartExerciseWv.setVisibility(View.INVISIBLE);
        }
        if (webView != null) {
            mRootView.removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            if (webView != mStartExerciseWv) {
                webView.destroy();
            }
        }
    }

    /**
     * Chooses one mode on the first scroll event of a gesture: mostly horizontal means seek,
     * otherwise the right half of the screen means volume and the left half brightness, with an
     * exact centre start choosing none. Each event then passes the total drag from the gesture
     * start as a fraction of the screen, e.g. dragging from x 200 to x 520 on a 1280 px screen
     * gives 0.25.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) e2.getRawY();
            int x = (int) e2.getRawX();

            if (!mSeekFlag && !mBrightFlag && !mSoundFlag) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {// 触摸左右,调整进度
                    mSeekFlag = true;

                } else {
                    if (mOldX > mScreenWidth * 1.0 / 2) {// 触摸右半屏,调整声音
                        mSoundFlag = true;
                    } else if (mOldX < mScreenWidth * 1.0 / 2) {// 触摸左半屏,调整亮度
                        mBrightFlag = true;
                    }
                }
            }

            if (mSeekFlag) {
                onSeekTo((x - mOldX) / mScreenWidth);
            } else if (mBrightFlag) {
                onBrightnessSlide((mOldY - y) / mScreenHeight);
            } else if (mSoundFlag) {
                onVolumeSlide((mOldY - y) / mScreenHeight);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Clears the lazily read start values and the mode flags. A seek is applied only here, on
     * lift, and only for recordings. Message 33 has no branch of its own, so it reaches the
     * handler's last else, which hides the overlay.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        if (mSeekFlag) {// 关闭Seek
            if (!mbIsLive && ksyMediaPlayer != null) {
                ksyMediaPlayer.seekTo(currentPosition);
            }
        }
        mSeekFlag = false;
        mBrightFlag = false;
        mSoundFlag = false;
        Message msg = handler.obtainMessage();
        msg.arg1 = 33;
        handler.sendMessage(msg);
    }

    // 滑动调整进度,只对点播生效
    private void onSeekTo(float percent) {
        // Works only for a prepared recording. Target = current + fraction * duration, kept
        // between 0 and the duration; e.g. at 60 000 ms of a 600 000 ms video, a fraction of 0.25
        // gives 210 000 ms.
        if (!mbIsLive && isRtmpNormal) {
            mLayout.setVisibility(View.VISIBLE);
            currentPosition = (long) (ksyMediaPlayer.getCurrentPosition() + percent * ksyMediaPlayer.getDuration());
            if (currentPosition < 0) {
                currentPosition = 0;
            } else if (currentPosition > ksyMediaPlayer.getDuration()) {
                currentPosition = ksyMediaPlayer.getDuration();
            }
            mLayout.setText("进度:" + VideoUtils.formatPosition(currentPosition));
        }
    }

    // 滑动调整声音
    private void onVolumeSlide(float percent) {
        // The starting level is read once per gesture, so the slide is measured from it. Example:
        // max 15, start 5 and fraction 0.4 give 6 + 5 = 11, shown as 11 * 100 / 15 = 73% after
        // integer division.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
            mLayout.setVisibility(View.VISIBLE);
        }
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        int volumePercent = Math.round(index * 100 / mMaxVolume);
        mLayout.setText("声音:" + volumePercent + "%");
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    // 滑动调整亮度
    private void onBrightnessSlide(float percent) {
        // A window brightness of zero or below, which includes the Android default of following
        // the system setting, is taken as 0.5 for the start of the slide.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            mLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Example: a start of 0.5 and an upward fraction of 0.25 give 0.75, shown as 75%; results
        // are kept between 0.01 and 1.0.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        int brightnessPercent = Math.round(lpa.screenBrightness * 100);
        mLayout.setText("亮度:" + brightnessPercent + "%");
    }

    public void doLogin() {
        loginChat();
    }

    /**
     * Receives a parsed teacher command from the attachment parser, stores it in classPracticeData
     * and posts message 667 so it is applied on the UI thread.
     */
    class ClassPracticeCallback implements ClassPracticeListener {
        @Override
        public void reqSuccess(Object data) {
            classPracticeData = (ClassPracticeBean) data;
            Message msg = handler.obtainMessage();
            msg.arg1 = 667;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs after a successful chat login. It installs the parser for custom attachments and
     * registers the kick-out and online-status observers, which release() later unregisters. Both
     * observers stop playback, show the same-account hint, block speaking and close every panel.
     */
    private void register() {
        CustomAttachParser customAttachParser = new CustomAttachParser();
        customAttachParser.setClassPracticeListener(new ClassPracticeCallback());
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(customAttachParser);

        kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
            @Override
            public void onEvent(ChatRoomKickOutEvent event) {
                // isExit and isKicout are set first so that onResume and initPlayer will not
                // restart playback.
                isExit = true;
                mChangeContainer.setVisibility(View.GONE);
                isKicout = true;
                if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                    ksyMediaPlayer.stop();
                    ksyMediaPlayer.release();
                    ksyMediaPlayer = null;
                }
                mVideoDefault.setVisibility(View.VISIBLE);
                mTextHintContainer.setVisibility(View.VISIBLE);
                KeyBoardUtils.closeKeyboard(IJKPlayerActivity.this, metSendMsg);
                mRightContainer.setVisibility(View.GONE);
                mRightQuziContainer.setVisibility(View.GONE);
                mLoadTv.setVisibility(View.GONE);
                mChangeTv.setVisibility(View.GONE);
                mTopText.setText("其他用户使用了相同的");
                mBottomText.setText("账号加入了课堂!");
                mbIsCanSpeak = false;
                mbIsSingleCanSpeak = false;
                isKickoutByOthers = true;
                exitAllWebView();
            }
        };
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, true);

        statusCodeObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(final StatusCode code) {
                // Reacts only to states the SDK will not recover from by logging in again; a
                // kick-out of the account tears down like a room kick-out, and any other such
                // state shows a network toast. Either way the panels are closed.
                if (code.wontAutoLogin()) {
                    isSendReport = false;
                    if (code == StatusCode.KICKOUT)/*账号被踢登录*/ {
                        isExit = true;
                        isKicout = true;
                        mChangeContainer.setVisibility(View.GONE);
                        if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                            ksyMediaPlayer.stop();
                            ksyMediaPlayer.release();
                            ksyMediaPlayer = null;
                        }
                        mVideoDefault.setVisibility(View.VISIBLE);
                        mTextHintContainer.setVisibility(View.VISIBLE);
                        KeyBoardUtils.closeKeyboard(IJKPlayerActivity.this, metSendMsg);
                        mRightContainer.setVisibility(View.GONE);
                        mRightQuziContainer.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);
                        mChangeTv.setVisibility(View.GONE);
                        mTopText.setText("其他用户使用了相同的");
                        mBottomText.setText("账号加入了课堂!");
                        mbIsCanSpeak = false;
                        mbIsSingleCanSpeak = false;
                        isKickoutByOthers = true;
                    } else {
                        Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                    }
                    exitAllWebView();
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusCodeObserver, true);
    }

    /**
     * Handles the answer to the muted-state query sent after room entry; code 9 stores the result
     * and posts message 9, and failures are ignored.
     */
    class MySelfSingleMutedStatCallback implements MySelfSingleMutedStatListener {
        @Override
        public void reqSuccess(int code, Object data) {
            if (code == 9) {
                mySelfMutedStat = (SingleMutedStatBean.Data) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 9;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int code, Object data) {


        }
    }

    /**
     * Public history gets every incoming message with non-empty content plus this user's own
     * public sends; private history gets custom private messages addressed to this uid plus this
     * user's own private sends.
     */
    private List<ChatRoomMessage> msgListPublic = new ArrayList<>();
    private List<ChatRoomMessage> msgListPrivate = new ArrayList<>();

    /**
     * Writes this user's login under the "custom" key of the member extension for the room; the
     * result is not checked.
     */
    private void updateCustomInfo(String roomid) {
        final ChatRoomMemberUpdate update = new ChatRoomMemberUpdate();
        Map<String, Object> extension = new HashMap<>();
        extension.put("custom", UserInfoUtils.userLogin);
        update.setExtension(extension);
        NIMClient.getService(ChatRoomService.class).updateMyRoomRole(roomid,
                update, false, extension).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    /**
     * Logs in to the chat service with the uid, token and app key from the meeting info. On
     * success it registers the observers and parser, tags the member info, and posts message 8 to
     * enter the room; failures only show a toast.
     */
    private void loginChat() {
        try {
            LoginInfo info = new LoginInfo(meetingInfoData.meeting_info.uid, meetingInfoData.meeting_info.sdktoken, meetingInfoData.meeting_info.appKey);
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {

                        @Override
                        public void onSuccess(LoginInfo param) {
                            register();
                            updateCustomInfo(meetingInfoData.meeting_info.roomId);
                            Message msg = handler.obtainMessage();
                            msg.arg1 = 8;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailed(int code) {
                            Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                        }
                    };
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result of the recording URL request: success stores the data and posts message 1 to start
     * the player, and failure stores the error text and posts message 2, which closes the
     * activity.
     */
    class VodUrlCallback implements VodUrlListener {

        @Override
        public void reqSuccess(int code, Object data) {
            vodUrlData = (VodUrlBean.Data) data;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(int code, Object data) {
            errmsg = (String) data;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * One listener serves two requests: code -2 carries the meeting info from joinMeeting (message
     * 7), and any other code carries the stream list from getLiveRtmp (message 5). A failure with
     * code -2 is ignored, while other failures post message 6, which closes the activity.
     */
    class RtmpCallback implements RtmpListener {

        @Override
        public void reqSuccess(int code, Object data) {
            if (code == -2) {
                meetingInfoData = (MeetingInfoBean.Data) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 7;
                handler.sendMessage(msg);
            } else {
                rtmpDataList = (List<RtmpBean.Data>) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 5;
                handler.sendMessage(msg);
            }

        }

        @Override
        public void reqFailed(int code, Object data) {
            if (code != -2) {
                errmsg = (String) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = 6;
                handler.sendMessage(msg);
            }
        }
    }

    // 播放器监听回调方法
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Starts playback unless the kick-out hint is on screen. It marks the stream usable for
        // swipe seeking, hides the loading views, sets the seekbar max in seconds, e.g. 600 for a
        // 600 500 ms video, and starts the progress thread once for recordings. Live streams then
        // schedule an online-time report in 60 to 119 s; recordings send a 0 start report,
        // schedule 600 s reports and open a watch segment.
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            stopProgressDialog();
            if (mTextHintContainer.getVisibility() == View.VISIBLE && mTopText.getText().toString().equals("其他用户使用了相同的")) {
                // 账号已在别处加入课堂,不再播放
            } else {
                isRtmpNormal = true;
                mLoadTv.setVisibility(View.GONE);
                mVideoLoadingContainer.setVisibility(View.GONE);
                if (mVideoDefault.getVisibility() == View.VISIBLE) {
                    mVideoDefault.setVisibility(View.GONE);
                    mTextHintContainer.setVisibility(View.GONE);
                }
                try {
                    if (!mbIsLive) {
                        ksyMediaPlayer.setLooping(false);
                    }
                    ksyMediaPlayer.setVideoScalingMode(1);
                    ksyMediaPlayer.start();
                    startTime = System.currentTimeMillis();
                    mSeekbar.setMax(new Long(ksyMediaPlayer.getDuration() / 1000).intValue());
                    if (thread == null) {
                        if (!mbIsLive) {
                            thread = new VideoThread();
                            thread.start();
                        }
                    }
                    if (mbIsLive) {
                        isSendReport = true;
                        sendReport(true);
                    } else {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, 0);
                        sendReport(false);
                        isCanPalyVod = true;
                        recordPlayTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Becomes true in onPrepared and is only ever set true, so swipe seeking stays enabled for the
     * rest of the session.
     */
    private boolean isRtmpNormal;

    /**
     * Posts message 3 about once a second until release clears isReadly; message 3 refreshes the
     * time labels and seekbar position.
     */
    class VideoThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (isReadly) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 3;
                handler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set when a recording finishes; the next resume through the button sends a 0 report before
     * playing again.
     */
    private boolean isRepeatPlayFlag = false;
    /**
     * Seconds in the watch segment just closed; it is reported only when above 0.
     */
    private int sendPlayWatchTime;

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // Treats reaching the end as a pause: the button shows paused, mbIsPlaying becomes true,
        // and the final segment's seconds are reported. It returns early once release has cleared
        // the player.
        public void onCompletion(IMediaPlayer mp) {
            if (ksyMediaPlayer == null) {
                return;
            }
            if (ksyMediaPlayer != null) {
                isRepeatPlayFlag = true;
                mbIsPlaying = true;
                ksyMediaPlayer.pause();
                _updateBtnPlayPauseBg(R.drawable.video_player_pause_bg);
                if (isCanPalyVod) {
                    sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
                    stopTimer();
                    if (sendPlayWatchTime > 0) {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
                    }
                }
            }
        }
    };
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {

        }
    };
    private TextView mLayout;
    long mVideoTime1, mVideoTime2;
    long mVideoDownloadSize1, mVideoDownloadSize2;
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        // Shows the loading dialog while buffering and removes it when buffering ends, logging
        // download size and stall counts through message 8099 each time. Two player-specific codes
        // reload the same path and hide the loading views; every event returns false.
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    startProgressDialog();
                    long time = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(time);
                    Message msg1 = handler.obtainMessage();
                    msg1.arg1 = 8099;
                    msg1.obj = sdf.format(date).toString() + "\u2193 Android  start " + "  userLogin:" + UserInfoUtils.userName + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle + " oid:" + SchoolInfoUtils.oid + " ori_name " + SchoolInfoUtils.oName + " downloadedSize(B): " + ksyMediaPlayer.getDownloadDataSize() + " loadingTimes: " + ksyMediaPlayer.bufferEmptyCount() + " LoadingDuration: " + ksyMediaPlayer.bufferEmptyDuration();
                    handler.sendMessage(msg1);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    stopProgressDialog();
                    long time1 = System.currentTimeMillis();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date1 = new Date(time1);
                    Message msg2 = handler.obtainMessage();
                    msg2.arg1 = 8099;
                    msg2.obj = sdf1.format(date1).toString() + "\u2191 Android  end " + "  userLogin:" + UserInfoUtils.userName + " meeting_id:" + meetingId + " mCourseTitle:" + mCourseTitle + " oid:" + SchoolInfoUtils.oid + " ori_name " + SchoolInfoUtils.oName + " downloadedSize(B): " + ksyMediaPlayer.getDownloadDataSize() + " loadingTimes: " + ksyMediaPlayer.bufferEmptyCount() + " LoadingDuration: " + ksyMediaPlayer.bufferEmptyDuration();
                    handler.sendMessage(msg2);
                    break;
                // 播放器要求重新加载
                case 40020:
                    if (ksyMediaPlayer != null) {
                        ksyMediaPlayer.reload(path, false);
                    }
                    break;
                // 重新加载完成
                case 50001:
                    mLoadTv.setVisibility(View.GONE);
                    mVideoLoadingContainer.setVisibility(View.GONE);
                    if (mVideoDefault.getVisibility() == View.VISIBLE) {
                        mVideoDefault.setVisibility(View.GONE);
                        mTextHintContainer.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

        }
    };
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        // Live errors show the placeholder and, unless kicked out, the reload button. A recording
        // error closes the open watch segment, reports it and stops further reports; clearing
        // isCanPalyVod keeps later pauses from reporting again.
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            try {
                if (mbIsLive) {
                    mVideoDefault.setVisibility(View.VISIBLE);
                    mTextHintContainer.setVisibility(View.VISIBLE);
                    mVideoLoadingContainer.setVisibility(View.GONE);
                    if (!isExit) {
                        mLoadTv.setVisibility(View.VISIBLE);
                    }
                    isSendReport = false;
                } else {
                    if (isCanPalyVod) {
                        isCanPalyVod = false;
                        sendPlayWatchTime = (int) ((System.currentTimeMillis() - recordPlayTime) / 1000);
                        stopTimer();
                        if (sendPlayWatchTime > 0) {
                            OkHttpClientManager.getInstance().sendVodData(courseId, cid, sendPlayWatchTime);
                        }
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        task.cancel();
                        task = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Shows the loading dialog on the UI thread, sleeps ten seconds in the background, then
     * dismisses it, which caps how long the dialog waits for the first frame. onDestroy cancels
     * it, and onCancelled dismisses as well.
     */
    public class MainFrameTask extends AsyncTask<Integer, String, Integer> {
        private IJKPlayerActivity mainFrame = null;

        public MainFrameTask(IJKPlayerActivity activity) {
            mainFrame = activity;
        }

        @Override
        protected void onCancelled() {
            stopProgressDialog();
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(Integer result) {
            stopProgressDialog();
        }

    }

    /**
     * Filled by ChangeAdapter.getView, mapping each row position to its last label view.
     */
    private HashMap<Integer, TextView> map = new HashMap<>();//用于存放每个item中的对象

    /**
     * Lists the stream lines from changeList, inflating a new row on every call and colouring the
     * row at rtmpCurrentPosition; the item click resets the highlight with notifyDataSetChanged.
     */
    class ChangeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return changeList.size();
        }

        @Override
        public Object getItem(int position) {
            return changeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(IJKPlayerActivity.this).inflate(R.layout.change_list_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv);
            textView.setText(changeList.get(position).name);
            if (position == rtmpCurrentPosition) {
                textView.setTextColor(Color.parseColor("#43bbff"));
            } else {
                textView.setTextColor(Color.WHITE);
            }
            map.put(position, textView);
            return convertView;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 111 and the report is sent from the
     * UI thread.
     */
    class ReportTimerTask extends TimerTask {

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 111;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created during field setup on the UI thread, so every message is handled on that thread.
     * arg1 picks the branch, and any exception is printed rather than thrown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.arg1 == 1) {
                    // The recording URL has arrived; an empty URL shows a toast and closes the
                    // activity.
                    path = vodUrlData.play_url;
                    if (TextUtils.isEmpty(path)) {
                        Toast.makeText(IJKPlayerActivity.this, "该点播无法播放", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    initPlayer();
                } else if (msg.arg1 == 8099) {
                    // Log lines are uploaded only for live sessions.
                    if (mbIsLive && isNeedUploadLogs) {
                        String json = (String) msg.obj;
                        OkHttpClientManager.getInstance().sendUserLiveBufferLoadinglog(json);
                    }
                } else if (msg.arg1 == 0) {
                    // Posted by release after the player is gone, to stop the controller timer on
                    // this thread.
                    if (mVideoControllerTimer != null) {
                        mVideoControllerTimer.stop();
                    }
                } else if (msg.arg1 == 9) {
                    // isGag "1" mutes this user and "0" unmutes, while any other value leaves the
                    // flag as it was; the channel switches follow the same pattern. The box is
                    // then set as for the public tab, which is selected first.
                    if (mySelfMutedStat.isGag.equals("1")) {
                        mbIsSingleCanSpeak = false;
                    } else if (mySelfMutedStat.isGag.equals("0")) {
                        mbIsSingleCanSpeak = true;
                    }
                    if (mySelfMutedStat.states != null && mySelfMutedStat.states.public_chat_switch.equals("1")) {
                        mbIsAllowPublicChat = true;
                    } else if (mySelfMutedStat.states != null && mySelfMutedStat.states.public_chat_switch.equals("0")) {
                        mbIsAllowPublicChat = false;
                    }
                    if (mySelfMutedStat.states != null && mySelfMutedStat.states.private_chat_switch.equals("1")) {
                        mbIsAllowPrivateChat = true;
                    } else if (mySelfMutedStat.states != null && mySelfMutedStat.states.private_chat_switch.equals("0")) {
                        mbIsAllowPrivateChat = false;
                    }

                    if (mbIsCanSpeak && mbIsSingleCanSpeak) {
                        if (!mbIsAllowPublicChat) {
                            metSendMsg.setHint("老师已关闭公聊");
                            metSendMsg.setEnabled(false);
                            mtvSend.setBackgroundColor(Color.GRAY);
                        } else {
                            metSendMsg.setHint("输入内容(最多100字)");
                            metSendMsg.setEnabled(true);
                            mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                        }
                    } else {
                        metSendMsg.setHint("你已被老师禁言");
                        metSendMsg.setEnabled(false);
                        mtvSend.setBackgroundColor(Color.GRAY);
                    }
                } else if (msg.arg1 == 667) {
                    _dealClassPracticeData();

                } else if (msg.arg1 == 2) {
                    // The recording URL request failed: show the server message if there is one,
                    // then close.
                    if (!TextUtils.isEmpty(errmsg)) {
                        Toast.makeText(IJKPlayerActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else if (msg.arg1 == 3) {
                    // Progress tick: labels use milliseconds and the seekbar uses seconds, e.g. a
                    // position of 125 400 ms sets progress 125.
                    if (ksyMediaPlayer != null) {
                        mTvCurrentTime.setText(VideoUtils.formatPosition(ksyMediaPlayer.getCurrentPosition()));
                        mTvTotalTime.setText("/" + VideoUtils.formatPosition(ksyMediaPlayer.getDuration()));
                        long position = ksyMediaPlayer.getCurrentPosition();
                        mSeekbar.setProgress((new Long(
                                position / 1000L)).intValue());
                    }
                } else if (msg.arg1 == 111) {
                    // Report timer fired. Live sends online time as JSON and schedules a new
                    // random interval; recordings report the full 600 s interval as watched, start
                    // a new segment and schedule again, while a pause before then reports the
                    // elapsed time and stops the timer.
                    if (mbIsLive) {
                        OkHttpClientManager.getInstance().sendData(getJson());
                        sendReport(true);
                    } else {
                        OkHttpClientManager.getInstance().sendVodData(courseId, cid, reportInterval);
                        recordPlayTime = System.currentTimeMillis();
                        sendReport(false);
                    }
                } else if (msg.arg1 == 333) {
                    // Codes 333 to 777 come from the page's JSCallback close calls and remove the
                    // matching panel.
                    destoryWebView(mRollCallWv);
                } else if (msg.arg1 == 444) {
                    destoryWebView(mQuestionWebView);
                } else if (msg.arg1 == 555) {
                    destoryWebView(mStartQuizWv);
                } else if (msg.arg1 == 666) {
                    destoryWebView(mResultsOfQuizWv);
                } else if (msg.arg1 == 777) {
                    destoryWebView(mStartExerciseWv);
                } else if (msg.arg1 == 5) {
                    // Builds the line list from the first three channels only; each channel adds
                    // up to two entries from type "0" URLs containing one of the two markers,
                    // labelled as the channel's high- and standard-definition choices. For
                    // example, two channels that each have both URLs give four entries, and entry
                    // 0 is line one in high definition.
                    changeList = new ArrayList<>();
                    for (int i = 0; i < rtmpDataList.size(); i++) {
                        for (int j = 0; j < rtmpDataList.get(i).video_format.size(); j++) {
                            String rtmpType = rtmpDataList.get(i).video_format.get(j).type;
                            String rtmpUrl = rtmpDataList.get(i).video_format.get(j).rtmp_play_url;
                            RtmpEntity rtmpEntity = new RtmpEntity();
                            if (i == 0) {
                                //检测到第一位渠道
                                if (rtmpType.equals("0") && rtmpUrl.contains("dsjxspHD")) {
                                    //添加第一路高清的地址
                                    rtmpEntity.name = "线路一高清";
                                    rtmpEntity.url = rtmpUrl;
                                    changeList.add(rtmpEntity);
                                } else if (rtmpType.equals("0") && rtmpUrl.contains("dsjxspSD")) {
                                    //添加第一路标清的地址
                                    rtmpEntity.name = "线路一标清";
                                    rtmpEntity.url = rtmpUrl;
                                    changeList.add(rtmpEntity);
                                }
                            } else if (i == 1) {
                                //检测到第二位渠道
                                if (rtmpType.equals("0") && rtmpUrl.contains("dsjxspHD")) {
                                    //添加第2路高清的地址
                                    rtmpEntity.name = "线路二高清";
                                    rtmpEntity.url = rtmpUrl;
                                    changeList.add(rtmpEntity);
                                } else if (rtmpType.equals("0") && rtmpUrl.contains("dsjxspSD")) {
                                    //添加第2路标清的地址
                                    rtmpEntity.name = "线路二标清";
                                    rtmpEntity.url = rtmpUrl;
                                    changeList.add(rtmpEntity);
                                }
                            } else if (i == 2) {
                                //检测到第三位渠道
                                if (rtmpType.equals("0") && rtmpUrl.contains("dsjxspHD")) {
                                    //添加第3路高清的地址
                                    rtmpEntity.name = "线路三高清";
                                    rtmpEntity.url = rtmpUrl;
                                    changeList.add(rtmpEntity);
                                } else if (rtmpType.equals("0") && rtmpUrl.contains("dsjxspSD")) {
                                    //添加第3路标清的地址
                                    rtmpEntity.name = "线路三标清";
                                    rtmpEntity.url = rtmpUrl;
                                    changeList.add(rtmpEntity);
                                }
                            }
                        }
                    }
                    // With no usable line the activity closes; otherwise the first entry plays.
                    if (changeList.size() == 0) {
                        finish();
                    } else {
                        path = changeList.get(0).url;
                        mAdapter = new ChangeAdapter();
                        mListView.setAdapter(mAdapter);
                        initPlayer();
                    }
                } else if (msg.arg1 == 6) {
                    // The stream list or other non-meeting request failed: show the message and
                    // close.
                    if (!TextUtils.isEmpty(errmsg)) {
                        Toast.makeText(IJKPlayerActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else if (msg.arg1 == 7) {
                    // 云信登录并监听聊天室消息
                    doLogin();
                    // Meeting info has arrived: chat login has started, and on a background thread
                    // the login time is reported when preOnlineStat is "0".
                    new Thread() {
                        @Override
                        public void run() {
                            if (meetingInfoData != null) {
                                if (meetingInfoData.meeting_info != null) {
                                    if (meetingInfoData.meeting_info.sendMassageUrl != null && meetingInfoData.meeting_info.uid != null && meetingInfoData.meeting_info.preOnlineStat != null) {
                                        if (meetingInfoData.meeting_info.preOnlineStat.equals("0")) {

                                            OkHttpClientManager.getInstance().sendUserLoginTime(true, meetingInfoData.meeting_info.sendMassageUrl, meetingInfoData.meeting_info.uid);
                                        }
                                    }
                                }
                            }
                        }
                    }.start();
                    // Sorts incoming room messages: non-empty content goes to public history,
                    // custom private-chat attachments addressed to this uid go to private history,
                    // and notifications about isBanSpeech change the room-wide mute. The list is
                    // redrawn only when the matching tab is open.
                    incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
                        @Override
                        public void onEvent(List<ChatRoomMessage> messages) {
                            for (int i = 0; i < messages.size(); i++) {
                                ChatRoomMessage chatRoomMessage = messages.get(i);
                                if (!TextUtils.isEmpty(chatRoomMessage.getContent())) {
                                    msgListPublic.add(chatRoomMessage);
                                    if (!mbIsPrivateChat) {
                                        if (mImMessageAdapter == null) {
                                            mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPublic);
                                            mImListView.setAdapter(mImMessageAdapter);
                                        } else {
                                            mImMessageAdapter.notifyData(msgListPublic);
                                        }
                                        if (isScrollBottom) {
                                            mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                                        }
                                    }
                                }
                                // 私聊
                                if (messages.get(i).getMsgType() == MsgTypeEnum.custom) {
                                    // Every custom attachment is cast to CustomAttachment, and
                                    // those typed "privateChat" to PrivateMsgAttachment, to read
                                    // the recipient.
                                    if (chatRoomMessage.getAttachment() != null && ((CustomAttachment) chatRoomMessage.getAttachment()).getType().equals("privateChat")) {
                                        if (((PrivateMsgAttachment) chatRoomMessage.getAttachment()).getTo().equals(meetingInfoData.meeting_info.uid)) {
                                            msgListPrivate.add(chatRoomMessage);
                                            if (mbIsPrivateChat) {
                                                if (mImMessageAdapter == null) {
                                                    mImMessageAdapter = new IMMessageAdapter(IJKPlayerActivity.this, msgListPrivate);
                                                    mImListView.setAdapter(mImMessageAdapter);
                                                } else {
                                                    mImMessageAdapter.notifyData(msgListPrivate);
                                                }
                                                if (isScrollBottom) {
                                                    mImListView.setSelection(mImMessageAdapter.getCount() - 1);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (messages.get(i).getMsgType() == MsgTypeEnum.notification) {

                                    String attachMsg = chatRoomMessage.getAttachment().toString();

                                    if (attachMsg.contains("isBanSpeech")) {
                                        // "isBanSpeech=2" in the notification text turns the
                                        // room-wide mute on; the hint then names the closed
                                        // channel for the open tab if one applies, and the box is
                                        // disabled.
                                        if (attachMsg.contains("isBanSpeech=2")) {

                                            metSendMsg.setHint("你已被老师禁言");
                                            mbIsCanSpeak = false;
                                            if (!mbIsSingleCanSpeak || !mbIsCanSpeak || !mbIsAllowPrivateChat || !mbIsAllowPublicChat) {
                                                if (mbIsPrivateChat) {
                                                    if (!mbIsAllowPrivateChat) {
                                                        metSendMsg.setHint("老师关闭了私聊");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    } else {
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                } else {
                                                    if (!mbIsAllowPublicChat) {
                                                        metSendMsg.setHint("老师已关闭公聊");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    } else {
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Any other isBanSpeech value lifts the room mute; the
                                            // box is re-enabled only if this user is not muted
                                            // individually and the open tab's channel is allowed.
                                            mbIsCanSpeak = true;
                                            if (mbIsSingleCanSpeak) {
                                                if (mbIsPrivateChat) {
                                                    if (mbIsAllowPrivateChat) {
                                                        metSendMsg.setHint("输入内容(最多100字)");
                                                        metSendMsg.setEnabled(true);
                                                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                                    } else {
                                                        metSendMsg.setHint("老师已关闭私聊");
                                                        metSendMsg.setEnabled(false);
                                                        mtvSend.setBackgroundColor(Color.GRAY);
                                                    }
                                                } else {
                                                    if (mbIsAllowPublicChat) {
                                                        metSendMsg.setHint("输入内容(最多100字)");
                                                        metSendMsg.setEnabled(true);
                                                        mtvSend.setBackgroundResource(R.color.chatroom_cl_bt_send);
                                                    } else {
                                                        {
                                                            metSendMsg.setHint("老师已关闭公聊");
                                                            metSendMsg.setEnabled(false);
                                                            mtvSend.setBackgroundColor(Color.GRAY);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // The observer object is rebuilt on every message 7, but only the first one is
                    // registered.
                    if (isLeadtoInitChatRoomListen) {
                        NIMClient.getService(ChatRoomServiceObserver.class)
                                .observeReceiveMessage(incomingChatRoomMsg, true);
                        isLeadtoInitChatRoomListen = false;
                    }

                } else if (msg.arg1 == 8) {
                    // Enters the room with the user's real name as nickname; on success it sets
                    // the stream-list listener, requests the live streams (message 5) and this
                    // user's mute state (message 9). In parallel it reads the room extension,
                    // where isBanSpeech "2" means the room starts muted.
                    EnterChatRoomData data = new EnterChatRoomData(meetingInfoData.meeting_info.roomId);
                    data.setNick(UserInfoUtils.realName);
                    NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                            .setCallback(new RequestCallback() {
                                @Override
                                public void onSuccess(Object param) {
                                    RtmpCallback rtmpCallback = new RtmpCallback();
                                    OkHttpClientManager.getInstance().setRtmpListener(rtmpCallback);
                                    OkHttpClientManager.getInstance().getLiveRtmp(courseId);
                                    OkHttpClientManager.getInstance().getMySelfSingleMuteStat(meetingInfoData.meeting_info.meetingId, UserInfoUtils.userLogin);
                                }

                                @Override
                                public void onFailed(int code) {
                                    Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Toast.makeText(IJKPlayerActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                    NIMClient.getService(ChatRoomService.class).fetchRoomInfo(meetingInfoData.meeting_info.roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
                        @Override
                        public void onSuccess(ChatRoomInfo param) {
                            for (int i = 0; i < param.getExtension().size(); i++) {

                            }
                            for (Map.Entry<String, Object> entry : param.getExtension().entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue().toString();
                                if (key.equals("isBanSpeech")) {
                                    if (value.equals("2")) {
                                        metSendMsg.setHint("你已被老师禁言");
                                        mbIsCanSpeak = false;
                                        if (mbIsSingleCanSpeak && mbIsCanSpeak) {

                                        } else {
                                            metSendMsg.setEnabled(false);
                                            mtvSend.setBackgroundColor(Color.GRAY);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                } else {
                    // Every other code, including 33 from endGesture, hides the gesture overlay.
                    mLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the online-time report, e.g. type updateOnlineTime, meeting id, login, onlineTime 87,
     * and a timestamp in seconds; a JSONException leaves the empty string as the result.
     */
    private String getJson() {

        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "updateOnlineTime");
            jsonObject.put("meetingId", meetingInfoData.meeting_info.meetingId);
            jsonObject.put("userName", UserInfoUtils.userLogin);
            jsonObject.put("onlineTime", reportInterval);
            jsonObject.put("clientType", 5);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Closes every panel, used when the user is pushed out or the connection is lost for good.
     */
    private void exitAllWebView() {
        destoryWebView(mResultsOfQuizWv);
        destoryWebView(mRollCallWv);
        destoryWebView(mQuestionWebView);
        destoryWebView(mStartQuizWv);
        destoryWebView(mStartExerciseWv);
    }

    /**
     * Arms a one-shot report: live waits 60 + nextInt(60) seconds, e.g. 60 + 27 = 87 s scheduled
     * as 87 000 ms, and recordings wait 600 s. Any pending report is cancelled first, so only one
     * is ever queued, and message 111 re-arms it to make the reports repeat. After release it only
     * cancels.
     */
    private void sendReport(boolean isLive) {
        if (!isOnDestory) {
            Random random = new Random();
            if (isLive) {
                reportInterval = 60 + random.nextInt(60);
            } else {
                reportInterval = 600;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
                task.cancel();
                task = null;
            }
            timer = new Timer();
            task = new ReportTimerTask();
            timer.schedule(task, reportInterval * 1000);

        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
                task.cancel();
                task = null;
            }
        }
    }

    /**
     * Methods the panel pages call from JavaScript; WebView runs them off the UI thread, so each
     * only posts a code for the handler to remove its panel.
     */
    public class JSCallback {
        @JavascriptInterface
        public void closeQuestionnaire() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 444;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeRollCall() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 333;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeQuiz() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 555;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeResultOfQuiz() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 666;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeExercise() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 777;
            handler.sendMessage(msg);
        }
    }

    /**
     * Connects the player to the surface when the surface is created and disconnects it when the
     * surface is destroyed, so frames are drawn only while a surface exists; the screen is kept on
     * during playback.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(holder);
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(null);
            }
        }
    };
}
