/*
 * Builds a rounded white user-agreement panel whose web view loads the agreement page from the
 * school's server address; callers take the finished panel from getUserAgreementView.
 */
package com.kk.kktalkee.edu.main.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;

/**
 *  @Description:用户协议
 */
public class UserAgreementView {
    private Context mContext;
    private View mUserAgreementView;

    public UserAgreementView(Context context) {
        this.mContext = context;
        initView();
    }

    public View getUserAgreementView() {
        return mUserAgreementView;
    }

    private void initView() {
        mUserAgreementView = LayoutInflater.from(mContext).inflate(
                R.layout.agreement, null);
        RelativeLayout rl = (RelativeLayout) mUserAgreementView.findViewById(R.id.rl);
        WebView webView = (WebView) mUserAgreementView.findViewById(R.id.web_view);
        try {
            // Drops the last 11 characters of baseUrl and appends the page path; a null or shorter
            // baseUrl throws, the exception is caught, and the page stays empty.
            webView.loadUrl(SchoolInfoUtils.baseUrl.substring(0, SchoolInfoUtils.baseUrl.length() - 11) + "index.php?m=page&a=agreement");
        }catch (Exception e){
            e.printStackTrace();
        }
        RadiusUtils.setRadius(mUserAgreementView, Color.WHITE, 20);
        // Both sides scale from the screen width, so a 1920-wide screen gives 860 by 730 px and a
        // 1280-wide screen 573 by 486 px.
        rl.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 860 / 1920;
        rl.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext) * 730 / 1920;
    }
}
