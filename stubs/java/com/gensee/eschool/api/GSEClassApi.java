// Stand-in for the live-class kit's com.gensee.eschool.api.GSEClassApi (not served): the JavaScript
// bridge between the school portal pages and PagesActivity. Payment can't be had: pay always answers
// unpaid, never paid.
package com.gensee.eschool.api;

import android.webkit.JavascriptInterface;

import com.gensee.entity.LoginInfoEntity;
import com.gensee.ui.PagesActivity;
import com.gensee.utils.PreferUtil;
import com.google.gson.Gson;

public class GSEClassApi implements IGSEClassApi {
    private final PagesActivity activity;

    public GSEClassApi(PagesActivity activity) {
        this.activity = activity;
    }

    /** The page signed the user in: json {"cookies","token","userId","extra"}. */
    @JavascriptInterface
    public void loginSuccess(String json) {
        LoginInfoEntity info = new Gson().fromJson(json, LoginInfoEntity.class);
        PreferUtil.getIns().putObject(PreferUtil.KEY_LOGIN_INFO, info);
        activity.onLoginSuccess(info);
    }

    /** The page signed the user out; exitTo "1" leaves the school, "2" hides the tabs. */
    @JavascriptInterface
    public void logout(String exitTo) {
        activity.onLogoutResp(exitTo);
    }

    /** The page asks to pay an order: no payment can be made here, so the answer is always unpaid. */
    @JavascriptInterface
    public void pay(String order) {
        activity.onPayResp("{\"code\":-1,\"message\":\"未支付\"}");
    }

    @JavascriptInterface
    public String getLoginInfo() {
        LoginInfoEntity info = activity.getLoginInfoEntity();
        return info == null ? "" : new Gson().toJson(info);
    }

    @JavascriptInterface
    public void cleanCache() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cleanWebViewData();
            }
        });
    }

    @JavascriptInterface
    public void changeSchool() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.backToNumberJoinAct();
            }
        });
    }
}
