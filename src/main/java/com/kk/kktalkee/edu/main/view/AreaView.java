/*
 * Fetches a list of areas over the network and, once it arrives, shows a dialog where the user
 * picks one from a drop-down. Construction starts the request. The callback stores either the list
 * or an error text in fields and posts a message to a Handler, which builds and shows the dialog
 * or shows the error as a toast. The current choice and the pending choice live in SchoolInfoUtils
 * static fields, and each area's base URL is its domain followed by "api/public/".
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.AreaBean;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.listener.AreaListener;
import com.kk.kktalkee.edu.login.view.AreaSpinnerPopWindow;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UserInfoInsertDbManager;

import java.util.List;

public class AreaView {

    private Context mContext;

    public View areaView;

    public TextView okTv, areaUrlTv;
    public RelativeLayout areaUrlContainer;

    private RelativeLayout mLoadingView;


    public AlertDialog customDialog;

    private boolean popWindowFlag = false;
    /**
     * Set in setDialog even if the dialog was not shown because the activity is finishing. It is
     * cleared by the dismiss listener, and the drop-down opens only while it is true.
     */
    private boolean dialogFlag = false;


    private AreaSpinnerPopWindow mAreaSpinnerPopWindow;

    /**
     * Writes the picked area only into the record fields, not into name or baseUrl, and updates
     * the label. For example, a domain "X/" gives recordBaseUrl "X/api/public/". The position
     * indexes list, which is the same list handed to the pop-up.
     */
    private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            areaUrlTv.setText(list.get(position).name);
            SchoolInfoUtils.recordName = list.get(position).name;
            SchoolInfoUtils.recordBaseUrl = list.get(position).domain + "api/public/";
            mAreaSpinnerPopWindow.dismiss();
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }
    };

    /**
     * Null until the first successful fetch; each later success replaces it.
     */
    private List<AreaBean.Data> list;

    public AreaView(Context context, RelativeLayout loadingView) {
        this.mContext = context;
        this.mLoadingView = loadingView;
        //获取地区列表
        getAreaUrlList();
    }


    /**
     * Inflates a new layout on every call, so each successful fetch replaces areaView, okTv,
     * areaUrlTv and areaUrlContainer with fresh views.
     */
    private void initView() {
        areaView = LayoutInflater.from(mContext).inflate(R.layout.dialog_area, null);
        LinearLayout root = (LinearLayout) areaView.findViewById(R.id.root);
        if (PadUtils.isTablet(mContext)) {
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, root);
        } else {
            CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, root);
        }

        okTv = (TextView) areaView.findViewById(R.id.ok_tv);
        areaUrlTv = (TextView) areaView.findViewById(R.id.area_url_tv);

        RadiusUtils.setRadius(areaView, Color.WHITE, 10);
        areaUrlContainer = (RelativeLayout) areaView.findViewById(R.id.area_url_container);
        RadiusUtils.setStroke(areaUrlContainer, Color.WHITE, Color.BLACK, 2, 10);
        RadiusUtils.setRadius(okTv, Color.parseColor("#43bbff"), 10);

    }

    /**
     * Creates a new AlertDialog on each call, wires its controls and sizes its window. It must run
     * after initView because it uses the views initView creates.
     */
    private void setDialog() {
        customDialog = new AlertDialog.Builder(mContext).create();
        customDialog.setCancelable(true);
        if (!((Activity) mContext).isFinishing() && !customDialog.isShowing()) {
            customDialog.show();
        }
        dialogFlag = true;
        // Set after show() because an AlertDialog installs its own content when first shown.
        customDialog.getWindow().setContentView(areaView);
        WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
        // Sizes come from the screen width. A 1920-wide tablet gets 800 by 400, and a 720-wide
        // phone gets 600 by 400.
        if (PadUtils.isTablet(mContext)) {
            params.width = ScreenUtils.getScreenWidth(mContext) * 800 / 1920;
            params.height = ScreenUtils.getScreenWidth(mContext) * 400 / 1920;
        } else {
            params.width = ScreenUtils.getScreenWidth(mContext) * 600 / 720;
            params.height = ScreenUtils.getScreenWidth(mContext) * 400 / 720;
        }
        customDialog.getWindow().setAttributes(params);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK calls the no-argument insertAreaUrl and then closes the dialog.
                UserInfoInsertDbManager.instance().insertAreaUrl();
                customDialog.dismiss();
            }
        });

        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogFlag = false;
            }
        });

        areaUrlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pop-up is created on the first tap and afterwards only refreshed with the
                // current list, so a refetched list reaches it.
                if (mAreaSpinnerPopWindow == null) {
                    mAreaSpinnerPopWindow = new AreaSpinnerPopWindow(mContext, list, areaItemClickListener);
                    mAreaSpinnerPopWindow.setOnDismissListener(dismissListener);

                } else {
                    mAreaSpinnerPopWindow.notifyData(list);
                }

                if (!mAreaSpinnerPopWindow.isShowing() && dialogFlag) {
                    mAreaSpinnerPopWindow.setWidth(areaUrlContainer.getWidth());
                    mAreaSpinnerPopWindow.showAsDropDown(areaUrlContainer);
                }

            }
        });

    }

    /**
     * Registers the callback on the shared OkHttpClientManager before sending the request, so the
     * response comes back to this instance. The loading view, if one was given, stays visible
     * until the Handler hides it.
     */
    public void getAreaUrlList() {
        AreaUrlCallback areaUrlCallback = new AreaUrlCallback();
        OkHttpClientManager.getInstance().setAreaListener(areaUrlCallback);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setClickable(true);
        }
        OkHttpClientManager.getInstance().getAreaUrlList("https://files.example/appconf/serverlist.xml");
    }

    class AreaUrlCallback implements AreaListener {

        @Override
        public void reqSuccess(Object source) {
            list = (List<AreaBean.Data>) source;
            Message message = handler.obtainMessage();
            message.arg1 = 1;
            handler.sendMessage(message);
        }


        @Override
        public void reqFailed(Object errorMsg) {
            // Stores the error text and posts arg1 = 2 for the Handler to show as a toast.
            mError = (String) errorMsg;
            Message message = handler.obtainMessage();
            message.arg1 = 2;
            handler.sendMessage(message);

        }
    }

    private String mError;

    /**
     * Built by a field initializer, so it exists before the constructor body starts the request.
     * It is bound to the looper of the thread that constructs this AreaView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.setClickable(true);
            }

            // arg1 of 1 means success; any other value is treated as failure.
            if (msg.arg1 == 1) {
                //获取列表
                initView();
                setDialog();
                if (!((Activity) mContext).isFinishing()) {
                    customDialog.show();
                }
                // With a saved domain, the area whose domain plus "api/public/" equals it becomes
                // both the current and the recorded choice, and the method returns. If no area
                // matches, no field or label is set. Without a saved domain, the first area is
                // chosen, and an empty list chooses nothing.
                if (list.size() > 0) {
                    UserInfoEntity infoEntity = UserInfoDb.instance().getUserInfoEntity();
                    if (!TextUtils.isEmpty(infoEntity.domain)) {
                        //当前选中服务器地址
                        for (int j = 0; j < list.size(); j++) {
                            if ((list.get(j).domain + "api/public/").equals(infoEntity.domain)) {
                                SchoolInfoUtils.name = list.get(j).name;
                                SchoolInfoUtils.baseUrl = infoEntity.domain;
                                SchoolInfoUtils.recordBaseUrl = infoEntity.domain;
                                SchoolInfoUtils.recordName = list.get(j).name;
                                areaUrlTv.setText(list.get(j).name);
                                return;
                            }
                        }
                    } else {
                        SchoolInfoUtils.name = list.get(0).name;
                        SchoolInfoUtils.baseUrl = list.get(0).domain + "api/public/";
                        SchoolInfoUtils.recordBaseUrl = list.get(0).domain + "api/public/";
                        SchoolInfoUtils.recordName = list.get(0).name;
                        areaUrlTv.setText(list.get(0).name);
                    }
                }
            } else {
                Toast.makeText(mContext, mError, Toast.LENGTH_SHORT).show();
            }
        }
    };


}
