/*
 * Lets the user pick a school from a list fetched over the network and stores the choice in
 * SchoolInfoUtils. onCreate shows a progress overlay, registers a callback on the shared
 * OkHttpClientManager and starts the request. The callback saves the list or error text in fields
 * and posts a message whose arg1 is 0 for success and 1 for failure. The handler then hides the
 * overlay and either fills the list or shows the error as a toast. Picking a row writes its id and
 * sname and closes the activity.
 */
package com.kk.kktalkee.edu.login.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.bean.SchoolNameListBean;
import com.kk.kktalkee.edu.listener.UserCompleteInfoListener;
import com.kk.kktalkee.edu.login.present.SchoolNameAdapter;
import com.kk.kktalkee.edu.main.view.BaseActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import java.util.List;

/**
 * 班级信息Activity
 */

public class GradeInfoActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private RelativeLayout mBack;
    private RelativeLayout mProgressBarContainer;
    private List<SchoolNameListBean.Data> mDataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_info, R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        _initView();
        mProgressBarContainer.setVisibility(View.VISIBLE);
        GradeInfoCallback callback = new GradeInfoCallback();
        // The listener is registered before the request is sent so the reply has a callback to
        // reach.
        OkHttpClientManager.getInstance().setSchoolInfoListener(callback);
        OkHttpClientManager.getInstance().getSchoolInfo();

    }

    private void _initView() {
        mBack = (RelativeLayout) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.listView);
        mProgressBarContainer = (RelativeLayout) findViewById(R.id.progressBar_container);
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataList directly, which lines up because the adapter is built
                // from that same list.
                String sname =  mDataList.get(position).sname;
                SchoolInfoUtils.schoolId = mDataList.get(position).id;
                SchoolInfoUtils.schoolName = sname;
                finish();
            }
        });
        mListView.setDivider(new ColorDrawable(Color.parseColor("#f2f2f2"))); //set color
        // The divider height is given in pixels.
        mListView.setDividerHeight(2); //设置分割线的高度
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper and
     * updates the list and toast there, whichever thread the callback runs on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgressBarContainer.setVisibility(View.GONE);
            // arg1 of 0 means mDataList is ready; any other value means mError holds the message
            // to show.
            if(msg.arg1 ==0) {
                SchoolNameAdapter adapter = new SchoolNameAdapter(GradeInfoActivity.this,mDataList);
                mListView.setAdapter(adapter);
            }else{
                Toast.makeText(GradeInfoActivity.this,mError,Toast.LENGTH_SHORT).show();
            }
        }
    };
    private String mError;
    class GradeInfoCallback implements UserCompleteInfoListener {

        @Override
        public void reqSuccess(Object obj) {
            // The field is set before the message is sent so the handler reads the new list.
            mDataList  = (List<SchoolNameListBean.Data>) obj;
            Message msg = handler.obtainMessage();
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object obj) {
            mError = (String) obj;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }
}
