/*
 * Shows the school list loaded from the server and stores the user's pick. onCreate shows a
 * loading dialog, clears SchoolInfoUtils, registers InfoCallback and requests the organization
 * list. The callback stores the list or the error text in fields, then posts the request code to
 * the handler. The handler dismisses the dialog and either binds the adapter or toasts the error.
 * A tapped row writes that school's id, domain, port and name into the static SchoolInfoUtils
 * fields and finishes, which is how the screen that opened this one receives the choice.
 */
package com.kk.kktalkee.edu.login.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.bean.SchoolInfoBean;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.main.view.BaseActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.List;

public class SchoolInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private List<SchoolInfoBean.Data> mInfoList;
    private SchoolInfoAdapter mSchoolInfoAdapter;
    private RelativeLayout mBack;
    private ShapeLoadingDialog shapeLoadingDialog;
    private String mErrorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_site, R.id.root,ScreenType.FULL_VERTICAL_BAR_S);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        _initView();
        getIntent().getStringExtra("url");
        // Not cancelable, so the dialog closes only when the handler dismisses it after a response
        // arrives.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false)
                .loadText("加载中...")
                .build();
        shapeLoadingDialog.show();
        InfoCallback infoCallback = new InfoCallback();
        SchoolInfoUtils.setNull();
        // The listener is registered before the request is sent so the response has a receiver.
        OkHttpClientManager.getInstance().setInfoListener(infoCallback);
        OkHttpClientManager.getInstance().getOrganizationList();
    }


    private void _initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id arrives as a string and is parsed here; a non-numeric id throws
                // NumberFormatException before any other field is written.
                SchoolInfoUtils.oid = Integer.parseInt(mInfoList.get(position).id);
                SchoolInfoUtils.schoolUrl = mInfoList.get(position).domain;
                SchoolInfoUtils.port = mInfoList.get(position).port;
                SchoolInfoUtils.oName = mInfoList.get(position).oname;

                // Closing returns to the previous screen, which reads the new SchoolInfoUtils
                // values.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
        }
    }

    class InfoCallback implements InfoListener {

        @Override
        public void reqSuccess(int req_code, Object obj) {
            // Only SCHOOL_INFO responses are handled; other request codes reaching this listener
            // are dropped and leave the dialog showing.
            if (req_code == (OkHttpClientManager.SCHOOL_INFO)) {
                // Unchecked cast: the manager is expected to deliver a List of SchoolInfoBean.Data
                // for this request code.
                mInfoList = (List<SchoolInfoBean.Data>) obj;
                Message message = handler.obtainMessage();
                message.arg1 = req_code;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int req_code, Object error) {
            if (req_code == (OkHttpClientManager.SCHOOL_INFO)) {
                // The error object is cast to String for the toast, and a non-null value also
                // stops the handler from binding the list.
                mErrorInfo = (String) error;
                Message message = handler.obtainMessage();
                message.arg1 = req_code;
                handler.sendMessage(message);
            }
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            shapeLoadingDialog.dismiss();
            // Example: on success, mErrorInfo is still null, so the adapter is created and the
            // list appears. On failure, it holds the message and only the toast appears.
            if (msg.arg1 == OkHttpClientManager.SCHOOL_INFO && mErrorInfo == null) {
                mSchoolInfoAdapter = new SchoolInfoAdapter();
                mListView.setAdapter(mSchoolInfoAdapter);
            } else {
                Toast.makeText(SchoolInfoActivity.this,mErrorInfo,Toast.LENGTH_SHORT).show();
            }
        }
    };

    class SchoolInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return mInfoList == null ? 0 : mInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated and adapted only when no recycled view is offered; recycled rows
            // reuse the ViewHolder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SchoolInfoActivity.this).inflate(R.layout.school_info_item, null);
                // Screen adaptation runs once per inflated row, not on each rebind.
                ScreenAdaptationS.screenAdaptationList(SchoolInfoActivity.this, (ViewGroup) convertView);
                viewHolder.schoolAddress = (TextView) convertView.findViewById(R.id.school_address);
                viewHolder.schoolUrl = (TextView) convertView.findViewById(R.id.school_url);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.schoolAddress.setText(mInfoList.get(position).oname);
            viewHolder.schoolUrl.setText(mInfoList.get(position).domain);
            return convertView;
        }
    }

    class ViewHolder {
        TextView schoolUrl;
        TextView schoolAddress;
    }
}
