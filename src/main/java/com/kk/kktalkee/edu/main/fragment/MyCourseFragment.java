/*
 * Shows the logged-in user's course list in a swipe-to-refresh screen, or a single demo course
 * when userId is 0. Requests go through the OkHttpClientManager singleton, with an InfoCallback
 * registered as its listener. The callback stores each reply in a field and posts a Message, and
 * the handler switches on arg1 to update the adapters, the empty-state view and toasts.
 * onHiddenChanged and onRefresh start the loads. initView picks a ListView on phones and a
 * GridView on tablets, and the item clicks read the same lists the adapters show.
 */
package com.kk.kktalkee.edu.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.common.Util;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.VideoUtils;
import com.kk.kktalkee.edu.app.TBApplication;
import com.kk.kktalkee.edu.bean.DemoCourseBean;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;
import com.kk.kktalkee.edu.bean.WXParamsBean;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.listener.MyCourseListener;
import com.kk.kktalkee.edu.listener.WXParamsListener;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.adapter.DemoCourseListAdapter;
import com.kk.kktalkee.edu.main.adapter.LiveListAdapter;
import com.kk.kktalkee.edu.main.view.CourseCalendarActivity;
import com.kk.kktalkee.edu.main.view.CourseDetailsActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.video.IJKPlayerActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used by the handler to send the payment request built from wxData.
     */
    private IWXAPI api;

    /**
     * Holds the single demo course item from the latest demo reply.
     */
    public DemoCourseBean.Data mData;
    private RelativeLayout mHintContainer;
    private LinearLayout mNoCourseDataContainer;
    private View mFootView;
    private TextView mHintTv, mLoginTv;
    private TextView mNoCourseDataHint;
    private TextView toSelectCourseTv;
    /**
     * Holds the view returned by inflate, which onCreateView detaches from any earlier parent
     * before inflating again.
     */
    private View mCurView;
    private LiveListAdapter mAdapter;
    private ListView mLiveList;
    private GridView mMyCourseGridView;
    /**
     * Listener registered with OkHttpClientManager; several paths replace it with a new instance
     * before registering.
     */
    private InfoCallback mCallback;
    /**
     * The latest live list reply. It backs the adapter and is indexed by position in the item
     * clicks.
     */
    private List<LiveListMsgBean.Data> mDataList;
    private List<DemoCourseBean.Data> mDemoDataList;
    private WXParamsBean.Data wxData;
    /**
     * Handler() binds to the Looper of the thread that builds the fragment. The callbacks post
     * here so that view updates run on that thread, and each arg1 code matches one callback
     * branch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The spinner stops for every message, whatever its code.
                mSwipeRefreshLayout.setRefreshing(false);
                if (msg.arg1 == 100) {
                    // Code 100 comes from a live list success. The list is shown only if the user
                    // is still logged in when the message arrives.
                    if (UserInfoUtils.userId != 0) {
                        setAdapter();
                    }
                } else if (msg.arg1 == 66) {
                    // Code 66 comes from WXCallback. Every PayReq field is copied from the wxData
                    // stored just before the message was posted.
                    PayReq request = new PayReq();
                    request.appId = wxData.data.appid;
                    request.prepayId = wxData.data.prepay_id;
                    request.partnerId = wxData.data.mch_id;
                    request.nonceStr = wxData.data.nonce_str;
                    request.packageValue = wxData.data.package_name;
                    request.sign = wxData.data.sign;
                    request.timeStamp = wxData.data.timestamp;
                    // Stores the order number in OrderUtils before the request is sent, where
                    // other code can read it.
                    OrderUtils.orderno = wxData.data.orderno;
                    api.sendReq(request);
                } else if (msg.arg1 == 101) {
                    // Code 101 comes from a live list failure. mError is shown only when the
                    // stored loginStatus is not "true" and userId is non-zero.
                    if (!UserInfoDb.instance().getUserInfoEntity().loginStatus.equals("true") &&
                            UserInfoUtils.userId != 0) {
                        Toast.makeText(TBApplication.getAppContext(), mError, Toast.LENGTH_SHORT).show();
                    }

                } else if (msg.arg1 == 104) {
                    // Code 104 comes from a demo reply. The first reply creates the demo adapter
                    // on mLiveList, and later replies push the new list into it.
                    if (mDemoCourseAdapter == null) {
                        mDemoCourseAdapter = new DemoCourseListAdapter(getActivity(),
                                mDemoDataList);
                        mLiveList.setAdapter(mDemoCourseAdapter);
                    } else {
                        mDemoCourseAdapter.notifyData(mDemoDataList);
                    }
                } else if (msg.arg1 == 103) {
                    Toast.makeText(TBApplication.getAppContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private DemoCourseListAdapter mDemoCourseAdapter;
    /**
     * Ensures the login footer is added to the list at most once.
     */
    private boolean mIsAddfootView = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Error text from the last failed live list reply, read by the code 101 branch.
     */
    private String mError;
    /**
     * Set when onHiddenChanged starts a live list request and cleared by any reply.
     */
    private boolean isReqData = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the earlier view, if still attached, is detached
        // before it is inflated again.
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }
        // With a non-null root, inflate attaches the layout to mTopView and returns mTopView
        // itself. mCurView and every later findViewById lookup therefore work on that container.
        mCurView = inflater.inflate(R.layout.fragment__mycourse, mTopView);
        // initView must come first because setParams, called from initDatas, sizes views that
        // initView looks up.
        initView();
        initDatas();
        // Gives the refresh layout a measured size right away, before the first layout pass.
        mSwipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mCurView;
    }

    private void initDatas() {
        setTitle("我的课程");
        // Shows the right title button, which opens the course calendar; onHiddenChanged hides it
        // again while no user is logged in.
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseCalendarActivity.class);
                startActivity(intent);
            }
        });
        setParams();
    }

    /**
     * Scales text and the login button in pixels from the screen width, against a 1920 base on
     * tablets and a 720 base on phones. For example, a 1080-pixel phone gets 1080*32/720 = 48 px
     * text and a 300 by 105 px button. The integer division truncates, so a 2560 tablet gets
     * 2560*32/1920 = 42 px.
     */
    private void setParams() {
        if (PadUtils.isTablet(getActivity())) {
            mLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920));
            mLoginTv.getLayoutParams().width = (ScreenUtils.getScreenWidth(getActivity()) * 200 / 1920);
            mLoginTv.getLayoutParams().height = (ScreenUtils.getScreenWidth(getActivity()) * 70 / 1920);

            mNoCourseDataHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920));
            mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920));
        } else {
            mLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 720));
            mLoginTv.getLayoutParams().width = (ScreenUtils.getScreenWidth(getActivity()) * 200 / 720);
            mLoginTv.getLayoutParams().height = (ScreenUtils.getScreenWidth(getActivity()) * 70 / 720);

            mNoCourseDataHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 720));
            mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 720));
        }
    }

    /**
     * Creates the adapter once and attaches it to whichever of the list or grid initView found.
     * Later calls push the new mDataList into the existing adapter.
     */
    private void setAdapter() {
        try {
            if (mAdapter == null) {
                mAdapter = new LiveListAdapter(getActivity(), mDataList);
                if (mLiveList != null) {
                    mLiveList.setAdapter(mAdapter);
                } else {
                    mMyCourseGridView.setAdapter(mAdapter);
                }
            } else {
                mAdapter.notifyData(mDataList);
            }
            // The empty-state panel appears only for a logged-in user whose reply is an empty
            // list. A null list also hides it.
            if (UserInfoUtils.userId != 0 && mDataList != null && mDataList.size() == 0) {
                mNoCourseDataContainer.setVisibility(View.VISIBLE);
            } else {
                mNoCourseDataContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the fragment is shown, this decides what to load: the demo video when logged out,
     * the user's live list otherwise. The title button visibility follows the same test even when
     * the fragment is being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (UserInfoUtils.userId == 0) {
            rightTitle.setVisibility(View.GONE);
        } else {
            rightTitle.setVisibility(View.VISIBLE);
        }
        if (!hidden) {
            if (UserInfoUtils.userId == 0) {
                mNoCourseDataContainer.setVisibility(View.GONE);
                // Only phones have mLiveList, so the footer holding the hint and login button is
                // added only there, once.
                if (!mIsAddfootView && mLiveList != null && mFootView != null) {
                    mLiveList.addFooterView(mFootView);
                    mIsAddfootView = true;
                }
                if (mDataList != null) {
                    // Clears the list in place and pushes it to the adapter, so rows from a
                    // previous login disappear before the demo loads.
                    mDataList.clear();
                    mAdapter.notifyData(mDataList);
                    if (mCallback == null) {
                        mCallback = new InfoCallback();
                    }
                }
                if (mDemoDataList != null) {
                    mDemoDataList.clear();
                }
                // A new InfoCallback is registered before getDemoVideo, so the reply comes back to
                // this fragment.
                mCallback = new InfoCallback();
                OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
                OkHttpClientManager.getInstance().getDemoVideo();

            } else {
                if (mCallback == null) {
                    mCallback = new InfoCallback();
                }
                OkHttpClientManager.getInstance().setMyCourseListener(mCallback);

                // isReqData and the spinner state keep a second show from firing a duplicate
                // request. isReqData is cleared when any reply, success or failure, arrives.
                if (!isReqData && !mSwipeRefreshLayout.isRefreshing()) {
                    // Sets the flag and the spinner before the request, so the guard above already
                    // holds if the fragment is shown again before the reply.
                    isReqData = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    OkHttpClientManager.getInstance().reqLiveList(String.valueOf(UserInfoUtils.userId));
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        // Same split as onHiddenChanged, but without the isReqData guard. The swipe gesture itself
        // has started the spinner, which the handler stops on the reply.
        if (UserInfoUtils.userId == 0) {
            mCallback = new InfoCallback();
            OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
            OkHttpClientManager.getInstance().getDemoVideo();
        } else {
            if (mCallback == null) {
                mCallback = new InfoCallback();
            }
            OkHttpClientManager.getInstance().setMyCourseListener(mCallback);
            OkHttpClientManager.getInstance().reqLiveList(String.valueOf(UserInfoUtils.userId));
        }

    }

    private void initView() {
        // The footer is inflated without a parent and is only attached when onHiddenChanged adds
        // it to the list.
        mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view, null);
        mNoCourseDataHint = (TextView) mCurView.findViewById(R.id.course_data);
        toSelectCourseTv = (TextView) mCurView.findViewById(R.id.to_select_course);
        mNoCourseDataContainer = (LinearLayout) mCurView.findViewById(R.id.no_course_data_c);
        mHintTv = (TextView) mFootView.findViewById(R.id.hint);
        mHintContainer = (RelativeLayout) mFootView.findViewById(R.id.hint_container);
        mLoginTv = (TextView) mFootView.findViewById(R.id.login);
        // Only one of mMyCourseGridView and mLiveList is looked up; the other stays null. Later
        // null checks use this to tell tablet from phone.
        if (PadUtils.isTablet(getActivity())) {
            toSelectCourseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 1920));
            mMyCourseGridView = (GridView) mCurView.findViewById(R.id.grid_view);
        } else {
            toSelectCourseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity()) * 32 / 720));
            mLiveList = (ListView) mCurView.findViewById(R.id.listView);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) mCurView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these four colours.
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        RadiusUtils.setStroke(mLoginTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("login", "0");
                startActivity(intent);
                // Finishes the host activity after starting the login screen.
                getActivity().finish();
            }
        });

        if (mLiveList != null) {
            mLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The click is ignored whenever Util.canClick() returns false.
                    if (!Util.canClick()) {
                        return;
                    }
                    // Stops the spinner before leaving the screen.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // position indexes mDataList when logged in and mDemoDataList otherwise,
                    // matching the adapter shown in each state.
                    if (UserInfoUtils.userId != 0) {
                        // Mobile cover image: "_mobile" inserted before the file extension
                        String front_cover = mDataList.get(position).front_cover;
                        // For example, "img/cover.jpg" splits at its last dot into "img/cover" and
                        // ".jpg", which gives "img/cover_mobile.jpg". A cover with no dot makes i
                        // -1, and substring then throws.
                        int i = front_cover.lastIndexOf(".");
                        String before_name = front_cover.substring(0, i);
                        String after_name = front_cover.substring(i, front_cover.length());
                        String mobileCover = before_name + "_mobile" + after_name;
                        Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                        intent.putExtra("introc", mDataList.get(position).introduction);
                        intent.putExtra("course_id", mDataList.get(position).id);
                        intent.putExtra("course_title", mDataList.get(position).title);
                        intent.putExtra("start_time", mDataList.get(position).start_time);
                        intent.putExtra("teacher_name", mDataList.get(position).tName);
                        intent.putExtra("finished_num", mDataList.get(position).finishedNum);
                        intent.putExtra("total_num", mDataList.get(position).toTalNum);
                        intent.putExtra("state", mDataList.get(position).status);
                        intent.putExtra("url", mobileCover);
                        intent.putExtra("subject_id", mDataList.get(position).subject_id);
                        startActivity(intent);
                    } else {
                        if (PadUtils.isTablet(getActivity())) {

                        } else {
                            // A click on the footer row gives a position past the one-item demo
                            // list, so get throws and the catch drops the click.
                            try {
                                Intent intent = new Intent(getActivity(), IJKPlayerActivity.class);
                                intent.putExtra(VideoUtils.VIDEO_IS_LIVE, "demoVideo");
                                intent.putExtra(VideoUtils.VIDEO_NAME, mDemoDataList.get(position).course_title);
                                intent.putExtra(VideoUtils.VIDEO_URL, mDemoDataList.get(position).course_video_url);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            });
        } else {
            // Tablet grid rows always open course details from mDataList. There is no click
            // throttle or login check on this path.
            mMyCourseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String front_cover = mDataList.get(position).front_cover;
                    int i = front_cover.lastIndexOf(".");
                    String before_name = front_cover.substring(0, i);
                    String after_name = front_cover.substring(i, front_cover.length());
                    String mobileCover = before_name + "_mobile" + after_name;
                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                    intent.putExtra("introc", mDataList.get(position).introduction);
                    intent.putExtra("course_id", mDataList.get(position).id);
                    intent.putExtra("course_title", mDataList.get(position).title);
                    intent.putExtra("start_time", mDataList.get(position).start_time);
                    intent.putExtra("teacher_name", mDataList.get(position).tName);
                    intent.putExtra("finished_num", mDataList.get(position).finishedNum);
                    intent.putExtra("total_num", mDataList.get(position).toTalNum);
                    intent.putExtra("state", mDataList.get(position).status);
                    intent.putExtra("url", mobileCover);
                    intent.putExtra("subject_id", mDataList.get(position).subject_id);
                    startActivity(intent);
                }
            });
        }
        // Switches the host to indicator 1. The cast requires the fragment to be hosted by
        // MainActivity.
        toSelectCourseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setFragmentIndicator(1);
            }
        });

    }

    /**
     * Stores the payment parameters reply in wxData and posts code 66 so that the handler builds
     * and sends the request. Failures are ignored.
     */
    class WXCallback implements WXParamsListener {

        @Override
        public void reqSuccess(Object object) {
            wxData = (WXParamsBean.Data) object;
            Message msg = handler.obtainMessage();
            msg.arg1 = 66;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object object) {

        }

    }

    /**
     * Turns the manager's replies into handler messages. The type argument selects which list
     * field is written and which code is posted.
     */
    class InfoCallback implements MyCourseListener {

        @Override
        public void reqSuccess(int type, Object object) {
            // Cleared on every reply, success or failure, so onHiddenChanged can start the next
            // request.
            isReqData = false;
            if (type == OkHttpClientManager.LIVE_LIST) {
                // The live list reply object is cast unchecked to the list type that the adapter
                // and item clicks index.
                mDataList = (List<LiveListMsgBean.Data>) object;
                Message msg = handler.obtainMessage();
                msg.arg1 = 100;
                handler.sendMessage(msg);
            } else if (type == OkHttpClientManager.DEMO_COURSE) {
                mData = (DemoCourseBean.Data) object;
                // A demo reply is one item, wrapped in a new one-element list, so the demo view
                // always shows a single row.
                mDemoDataList = new ArrayList<DemoCourseBean.Data>();
                mDemoDataList.add(mData);
                Message msg = handler.obtainMessage();
                msg.arg1 = 104;
                handler.sendMessage(msg);
            }

        }

        @Override
        public void reqFailed(int type, Object object) {
            // Only live list failures are reported. A demo failure just clears the flag.
            isReqData = false;
            if (type == OkHttpClientManager.LIVE_LIST) {
                mError = (String) object;
                Message msg = handler.obtainMessage();
                msg.arg1 = 101;
                handler.sendMessage(msg);
            } else if (type == OkHttpClientManager.DEMO_COURSE) {

            }

        }
    }
}
