/*
 * Lists the login records held in the static loginMsg, one row per organization, and turns the
 * chosen record into the app's signed-in session. The caller must fill loginMsg, and set isAuto,
 * before starting this activity. Tapping a row copies that record's user, class, school and
 * organization fields into the static UserInfoUtils and SchoolInfoUtils, saves the user to the
 * local database unless isAuto is set, opens MainActivity with the extra login set to "0" and
 * finishes. The back button does the same with the first record, so leaving this screen still
 * signs in.
 */
package com.kk.kktalkee.edu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.LoginMsgBean;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.manager.UserInfoInsertDbManager;

import java.util.List;

/**
 * 登陆有多个机构时的选择列表页面
 */
public class OrganizationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static so the launching screen can hand over the list without an Intent; it is read on every
     * click and every row bind.
     */
    public static List<LoginMsgBean.LoginData> loginMsg = null;
    private RelativeLayout backContainer;
    /**
     * When true, the chosen record is not written through UserInfoInsertDbManager.
     */
    public static boolean isAuto;
    private ListView listView;
    private LinearLayout rootView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgaization);
        ScreenOrientationUtils.setScreenOrientation(this);
        initView();
        initData();
    }

    private void initView() {
        backContainer = (RelativeLayout) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.list_view);
        rootView = (LinearLayout) findViewById(R.id.root);
        // Tablets and phones use different screen adaptation helpers on the root layout.
        if(PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(OrganizationActivity.this, R.id.root, rootView);
        }else{
            CustomScreenS.screenAdaptation(OrganizationActivity.this, R.id.root, rootView);
        }
        backContainer.setOnClickListener(this);
        OrganizationListAdapter adapter = new OrganizationListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Back selects the first record, so loginMsg must hold at least one entry;
                // Integer.parseInt throws NumberFormatException if id is not a decimal integer.
                UserInfoUtils.userId = Integer.parseInt(loginMsg.get(0).id);
                UserInfoUtils.realName = loginMsg.get(0).real_name;
                UserInfoUtils.className = loginMsg.get(0).class_name;
                UserInfoUtils.gradeName = loginMsg.get(0).period_name;
                UserInfoUtils.mobile = loginMsg.get(0).mobile;
                UserInfoUtils.coin = loginMsg.get(0).coin;
                UserInfoUtils.userLogin = loginMsg.get(0).user_login;
                UserInfoUtils.period_id = loginMsg.get(0).period_id;
                UserInfoUtils.period_name = loginMsg.get(0).period_name;
                UserInfoUtils.className = loginMsg.get(0).class_name;
                UserInfoUtils.classId = loginMsg.get(0).class_id;
                //学校信息
                SchoolInfoUtils.schoolId = loginMsg.get(0).school_id + "";
                SchoolInfoUtils.schoolName = loginMsg.get(0).school_name;
                UserInfoUtils.mobile = loginMsg.get(0).mobile;
                UserInfoUtils.year = loginMsg.get(0).year;
                UserInfoUtils.email = loginMsg.get(0).user_email;
                UserInfoUtils.qq = loginMsg.get(0).user_qq;
                // The avatar URL joins the organization's domain and port with the record's avatar
                // path over plain http.
                UserInfoUtils.userAvatar = "http://" + loginMsg.get(0).organization.domain + ":" + loginMsg.get(0).organization.port + "/" + loginMsg.get(0).avatar;
                // organization.id must also parse as an int.
                SchoolInfoUtils.oid = Integer.parseInt(loginMsg.get(0).organization.id);
                SchoolInfoUtils.oName = loginMsg.get(0).organization.oname;
                SchoolInfoUtils.port = loginMsg.get(0).organization.port;
                SchoolInfoUtils.schoolUrl = loginMsg.get(0).organization.domain;
                // The argument passed is the string "true", not a boolean.
                if(!isAuto)
                    UserInfoInsertDbManager.instance().insertUserInfo("true");
                Intent intent = new Intent(OrganizationActivity.this, MainActivity.class);
                intent.putExtra("login", "0");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same copying as the back button but for the tapped row; position matches loginMsg
        // because the adapter is built over it.
        UserInfoUtils.userId = Integer.parseInt(loginMsg.get(position).id);
        UserInfoUtils.realName = loginMsg.get(position).real_name;
        UserInfoUtils.className = loginMsg.get(position).class_name;
        UserInfoUtils.gradeName = loginMsg.get(position).period_name;
        UserInfoUtils.mobile = loginMsg.get(position).mobile;
        UserInfoUtils.coin = loginMsg.get(position).coin;
        UserInfoUtils.userLogin = loginMsg.get(position).user_login;
        UserInfoUtils.period_id = loginMsg.get(position).period_id;
        UserInfoUtils.period_name = loginMsg.get(position).period_name;
        UserInfoUtils.className = loginMsg.get(position).class_name;
        UserInfoUtils.classId = loginMsg.get(position).class_id;
        //学校信息
        SchoolInfoUtils.schoolId = loginMsg.get(position).school_id + "";
        SchoolInfoUtils.schoolName = loginMsg.get(position).school_name;
        UserInfoUtils.mobile = loginMsg.get(position).mobile;
        UserInfoUtils.year = loginMsg.get(position).year;
        UserInfoUtils.email = loginMsg.get(position).user_email;
        UserInfoUtils.qq = loginMsg.get(position).user_qq;
        UserInfoUtils.userAvatar = "http://" + loginMsg.get(position).organization.domain + ":" + loginMsg.get(position).organization.port + "/" + loginMsg.get(position).avatar;
        SchoolInfoUtils.oid = Integer.parseInt(loginMsg.get(position).organization.id);
        SchoolInfoUtils.oName = loginMsg.get(position).organization.oname;
        SchoolInfoUtils.port = loginMsg.get(position).organization.port;
        SchoolInfoUtils.schoolUrl = loginMsg.get(position).organization.domain;
        if(!isAuto)
            UserInfoInsertDbManager.instance().insertUserInfo("true");
        Intent intent = new Intent(OrganizationActivity.this, MainActivity.class);
        intent.putExtra("login", "0");
        startActivity(intent);
        finish();
    }

    /**
     * Reads loginMsg directly, so its rows follow whatever list is in the static field when the
     * ListView asks for them.
     */
    class OrganizationListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return loginMsg == null?0:loginMsg.size();
        }

        @Override
        public Object getItem(int position) {
            return loginMsg.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OrganizationActivity.this).inflate(R.layout.school_info_item,null);
                // Scaling is applied only when a row is first inflated; recycled rows keep it.
                if(PadUtils.isTablet(OrganizationActivity.this)) {
                    CustomScreen.screenAdaptation(OrganizationActivity.this, R.id.root, convertView);
                }else{
                    CustomScreenS.screenAdaptation(OrganizationActivity.this, R.id.root, convertView);
                }
                holder.oname = (TextView) convertView.findViewById(R.id.school_address);
                holder.domain = (TextView) convertView.findViewById(R.id.school_url);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the organization name and domain of its record.
            holder.oname.setText(loginMsg.get(position).organization.oname);
            holder.domain.setText(loginMsg.get(position).organization.domain);
            return convertView;
        }
    }

    /**
     * Cached views of one row, stored in the row's tag.
     */
    class  ViewHolder{
        TextView oname;
        TextView domain;
    }
}
