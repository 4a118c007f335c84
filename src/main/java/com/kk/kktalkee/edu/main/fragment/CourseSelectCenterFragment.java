/*
 * Shows the course-selection list, as a grid on tablets or a list on phones, under the header
 * built by BaseFragment. Loading starts from refresh, from a swipe (onRefresh), or from
 * onHiddenChanged when the fragment becomes visible, and only while UserInfoUtils.userId is
 * non-zero; zero counts as logged out and shows a login hint. Each path registers InfoCallback
 * with the OkHttpClientManager singleton before requesting, and the callback forwards the result
 * to handler as a Message. handler updates the adapters and the refresh spinner there.
 * BaseFragment.onCreate must run before onCreateView, since mTopView, title and rightTitle come
 * from it.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.CourseSelectCenterBean;
import com.kk.kktalkee.edu.listener.CourseSelectInfoListener;
import com.kk.kktalkee.edu.listener.WXParamsListener;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.adapter.CourseSelectCenterAdapter;
import com.kk.kktalkee.edu.main.adapter.CourseSelectCenterPadAdapter;
import com.kk.kktalkee.edu.main.view.CourseCenterDetailActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CourseSelectCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private View mCurView;
    private ListView mCourseSelectList;
    private CourseSelectCenterAdapter mAdapter;
    private CourseSelectCenterPadAdapter mPadAdapter;
    private List<CourseSelectCenterBean.Data> mCourseSelectDataList;
    private RelativeLayout mHintContainer;
    private TextView mHintTv;
    private TextView mLoginTv;
    /**
     * Position tapped in the phone list, read later by the delayed task that opens the detail
     * screen.
     */
    private int mPosion = 0;
    /**
     * Set by AliPayCallback and passed to AuthTask by the runnable that handler starts for message
     * arg1 66.
     */
    private String alipayData;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private String mError;
    private InfoCallback mInfoCallback;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridView courseCenterGridView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the old view may still have a parent. It must be detached before it is
        // returned again, because a view can have only one parent.
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }
        // With a non-null root, inflate attaches the layout to mTopView and returns mTopView, so
        // mCurView is the header with the course content inside it.
        mCurView = inflater.inflate(R.layout.fragment__sec_view, mTopView);
        initViews();
        initData();
        return mCurView;
    }

    private void initViews() {
        mHintTv = (TextView) mCurView.findViewById(R.id.hint);
        mHintContainer = (RelativeLayout) mCurView.findViewById(R.id.hint_container);
        mLoginTv = (TextView) mCurView.findViewById(R.id.login);
        // Only one of the grid and the list is looked up, so the other field stays null; later
        // code picks its branch by null checks or by PadUtils.isTablet.
        if (PadUtils.isTablet(getActivity())) {
            courseCenterGridView = (GridView) mCurView.findViewById(R.id.grid_view);
        }else {
            mCourseSelectList = (ListView) mCurView.findViewById(R.id.course_select_list);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) mCurView.findViewById(R.id.swipe_refresh_layout);
        // The fragment itself receives swipe gestures through onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        RadiusUtils.setStroke(mLoginTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity gets the extra "login" = "1", and the host activity is finished.
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("login", "1");
                startActivity(loginIntent);
                getActivity().finish();
            }
        });
        // Phone path: a tap sends a fresh list request and opens the detail screen 500 ms later.
        if (mCourseSelectList != null) {
            mCourseSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The reply is handled by whatever listener was last registered with the
                    // manager; in the meantime the tap's position is stored in mPosion for the
                    // timer task.
                    OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
                    mPosion = position;
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer has only this task, so it is cancelled to end its thread.
                            timer.cancel();
                            // The task runs on the Timer's own thread, after the delay, so the
                            // fragment may have been detached by then; with no activity, nothing
                            // is started.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), CourseCenterDetailActivity.class);
                            // The entry is read from mCourseSelectDataList as it stands when the
                            // task runs, which a reply arriving within the 500 ms may already have
                            // replaced.
                            intent.putExtra("introc", mCourseSelectDataList.get(mPosion).introduction);
                            intent.putExtra("course_title", mCourseSelectDataList.get(mPosion).title);
                            intent.putExtra("course_id", mCourseSelectDataList.get(mPosion).id);
                            intent.putExtra("teacher_name", mCourseSelectDataList.get(mPosion).tName);
                            intent.putExtra("start_time", mCourseSelectDataList.get(mPosion).start_time);
                            intent.putExtra("finishedNum", mCourseSelectDataList.get(mPosion).finishedNum);
                            intent.putExtra("total_num", mCourseSelectDataList.get(mPosion).toTalNum);
                            intent.putExtra("subject_id", mCourseSelectDataList.get(mPosion).subject_id);
                            intent.putExtra("is_signed", mCourseSelectDataList.get(mPosion).is_signed);
                            intent.putExtra("show_costs", mCourseSelectDataList.get(mPosion).show_costs);
                            intent.putExtra("costs", mCourseSelectDataList.get(mPosion).costs);
                            intent.putExtra("dead_line", mCourseSelectDataList.get(mPosion).deadline);
                            intent.putExtra("url", mCourseSelectDataList.get(mPosion).front_cover);
                            startActivity(intent);
                        }
                    };
                    // Runs the task once, 500 ms after the tap.
                    timer.schedule(task, 500);
                }
            });
        }else if (courseCenterGridView != null) {
            // Tablet path: the detail screen opens at once, using the tapped position in the list
            // currently held.
            courseCenterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
                    Intent intent = new Intent(getActivity(), CourseCenterDetailActivity.class);
                    intent.putExtra("introc", mCourseSelectDataList.get(position).introduction);
                    intent.putExtra("course_title", mCourseSelectDataList.get(position).title);
                    intent.putExtra("course_id", mCourseSelectDataList.get(position).id);
                    intent.putExtra("teacher_name", mCourseSelectDataList.get(position).tName);
                    intent.putExtra("start_time", mCourseSelectDataList.get(position).start_time);
                    intent.putExtra("finishedNum", mCourseSelectDataList.get(position).finishedNum);
                    intent.putExtra("total_num", mCourseSelectDataList.get(position).toTalNum);
                    intent.putExtra("subject_id", mCourseSelectDataList.get(position).subject_id);
                    intent.putExtra("is_signed", mCourseSelectDataList.get(position).is_signed);
                    intent.putExtra("show_costs", mCourseSelectDataList.get(position).show_costs);
                    intent.putExtra("costs", mCourseSelectDataList.get(position).costs);
                    intent.putExtra("dead_line", mCourseSelectDataList.get(position).deadline);
                    intent.putExtra("url", mCourseSelectDataList.get(position).front_cover);
                    startActivity(intent);
                }
            });
        }
    }



    /**
     * Sets the title, hides the header's right button and shows the login hint only when userId is
     * 0. No request is sent here; data comes from onHiddenChanged, refresh or a swipe.
     */
    private void initData() {
        setTitle("选课中心");
        rightTitle.setVisibility(View.GONE);
        if (UserInfoUtils.userId != 0){
            mHintContainer.setVisibility(View.GONE);
        }else {
            mHintContainer.setVisibility(View.VISIBLE);
        }
        setParams();
    }

    /**
     * Public entry point that shows the spinner and requests the list even when logged out;
     * handler stops the spinner when the reply arrives.
     */
    public void refresh(){
        if (mInfoCallback == null) {
            mInfoCallback = new InfoCallback();
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // The listener is set again before each request, so the reply is delivered to this
        // fragment's callback.
        OkHttpClientManager.getInstance().setCourseSelectInfoListener(mInfoCallback);
        OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
    }

    private void setParams() {
        // Sizes scale against a 720 px reference width; a 1080 px screen gives 48 px text and a
        // 300x105 px login button.
        mLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity())) * 32 /720);
        mLoginTv.getLayoutParams().width = (ScreenUtils.getScreenWidth(getActivity())) * 200 /720;
        mLoginTv.getLayoutParams().height = (ScreenUtils.getScreenWidth(getActivity())) * 70 /720;
        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenUtils.getScreenWidth(getActivity())) * 32 /720);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            if (UserInfoUtils.userId == 0) {
                // Logged out: any shown courses are cleared through whichever adapter matches the
                // device type, and the pending-request flag is reset.
                isReqData = false;
                mHintContainer.setVisibility(View.VISIBLE);
                if (mCourseSelectDataList != null) {
                    mCourseSelectDataList.clear();
                    if (PadUtils.isTablet(getActivity())) {
                        mPadAdapter.notifyData(mCourseSelectDataList);
                    }else {
                        mAdapter.notifyData(mCourseSelectDataList);
                    }
                }
            } else {
                mHintContainer.setVisibility(View.GONE);
                // isReqData stops repeated show events from sending overlapping requests; handler
                // clears it after any reply.
                if (!isReqData) {
                    isReqData = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    if (mInfoCallback == null) {
                        mInfoCallback = new InfoCallback();
                    }
                    OkHttpClientManager.getInstance().setCourseSelectInfoListener(mInfoCallback);
                    OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        // A swipe while logged out just stops the spinner without a request.
        if (UserInfoUtils.userId != 0) {
            if (mInfoCallback == null) {
                mInfoCallback = new InfoCallback();
            }
            OkHttpClientManager.getInstance().setCourseSelectInfoListener(mInfoCallback);
            OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
        }else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Filters replies to the course-center request type. It hands the result to handler so that
     * adapter and view updates run on the handler's thread, not on the network callback thread.
     */
    class InfoCallback implements CourseSelectInfoListener {

        @SuppressWarnings("unchecked")
        @Override
        public void reqSuccess(int type, Object data) {
            if (type == OkHttpClientManager.COURSE_SELECT_CENTER) {
                // The list field is replaced here, before handler runs, so the delayed tap task
                // may already see the new data.
                mCourseSelectDataList = (List<CourseSelectCenterBean.Data>) data;
                Message message = handler.obtainMessage();
                // arg1 1 means success; reqFailed uses arg1 2 and stores the error text in mError.
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int type, Object data) {
            if (type == OkHttpClientManager.COURSE_SELECT_CENTER) {
                mError = (String) data;
                Message message = handler.obtainMessage();
                message.arg1 = 2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructed the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The spinner and the request flag are reset for every message, whatever its
                // outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                isReqData = false;
                if (msg.arg1 == 1) {
                    if (PadUtils.isTablet(CourseSelectCenterFragment.this.getActivity())) {
                        // The first successful reply creates the adapter and attaches it; later
                        // replies only push the new list into it.
                        if (mPadAdapter == null) {
                            mPadAdapter = new CourseSelectCenterPadAdapter(CourseSelectCenterFragment.this.getActivity(), mCourseSelectDataList);
                            courseCenterGridView.setAdapter(mPadAdapter);
                        } else {
                            mPadAdapter.notifyData(mCourseSelectDataList);
                        }
                    } else {
                        if (mAdapter == null) {
                            mAdapter = new CourseSelectCenterAdapter(CourseSelectCenterFragment.this.getActivity(), mCourseSelectDataList);
                            mCourseSelectList.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyData(mCourseSelectDataList);
                        }
                    }
                } else if (msg.arg1 == 66) {
                    // arg1 66 comes from AliPayCallback. authV2 runs on a new thread and the
                    // result is posted back with what set to SDK_AUTH_FLAG.
                    Runnable authRunnable = new Runnable() {

                        @Override
                        public void run() {

                            // 构造AuthTask 对象

                            AuthTask authTask = new AuthTask(getActivity());

                            // 调用授权接口，获取授权结果

                            Map<String, String> result = authTask.authV2(alipayData, true);

                            Message msg = new Message();

                            msg.what = SDK_AUTH_FLAG;

                            msg.obj = result;

                            handler.sendMessage(msg);
                        }

                    };


                    Thread authThread = new Thread(authRunnable);

                    authThread.start();
                } else {
                    // Errors are shown only while logged in, so a logged-out user sees just the
                    // hint.
                    if (UserInfoUtils.userId != 0)
                        Toast.makeText(getActivity(), mError, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }
    };
    /**
     * True from a load started in onHiddenChanged until handler receives any reply.
     */
    private boolean isReqData = false;
    /**
     * Stores the string it receives in alipayData and asks handler (arg1 66) to run the
     * authorization call.
     */
    class AliPayCallback implements WXParamsListener {

        @Override
        public void reqSuccess(Object data) {

            alipayData = (String) data;
            Message message = handler.obtainMessage();
            message.arg1 = 66;
            handler.sendMessage(message);

        }

        @Override
        public void reqFailed(Object data) {

        }

    }
}
