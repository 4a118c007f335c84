// Stand-in for the live-class kit's com.gensee.net.NetManager (not served): the client of the kit's
// school service. It never goes to the network. A school code is the school's domain: a well-formed
// domain is a school whose portal pages live under http://<domain>/ (login page + 5 tabs), anything
// else is answered 404. login signs the user in (the school's accounts can't be had: any non-empty
// account and password) and keeps the sign-in in PreferUtil KEY_LOGIN_INFO, where the portal reads it.
// Callbacks come on the caller's thread.
package com.gensee.net;

import com.gensee.entity.BaseEntity;
import com.gensee.entity.LoginInfoEntity;
import com.gensee.entity.NotificationEntity;
import com.gensee.entity.SchoolInfoEntity;
import com.gensee.entity.TabItem;
import com.gensee.utils.PreferUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class NetManager {
    private static final NetManager INS = new NetManager();
    private static final Pattern DOMAIN = Pattern.compile("([A-Za-z0-9-]+\\.)+[A-Za-z][A-Za-z0-9-]*");
    private static final long SCHOOL_INFO_VALID_MS = 24 * 60 * 60 * 1000L;
    private volatile SchoolInfoEntity schoolInfoEntity;

    public interface IHttpCallback {
        void onHttpCallback(BaseEntity baseEntity);

        void onConnectErr(int errResId);
    }

    public static NetManager getIns() {
        return INS;
    }

    public SchoolInfoEntity getSchoolInfoEntity() {
        return schoolInfoEntity;
    }

    public void getServerSchoolInfo(String schoolCode, IHttpCallback callback) {
        if (schoolCode == null || !DOMAIN.matcher(schoolCode).matches()) {
            callback.onHttpCallback(new BaseEntity(404, "学校不存在"));
            return;
        }
        String base = "http://" + schoolCode + "/";
        List<TabItem> tabs = new ArrayList<TabItem>(Arrays.asList(new TabItem(base + "index", "首页"),
                new TabItem(base + "course", "课程"), new TabItem(base + "live", "直播"),
                new TabItem(base + "message", "消息"), new TabItem(base + "account", "我的")));
        schoolInfoEntity = new SchoolInfoEntity(base + "login", tabs, System.currentTimeMillis() + SCHOOL_INFO_VALID_MS);
        callback.onHttpCallback(new BaseEntity(200, "ok"));
    }

    public void login(Map<String, String> params, IHttpCallback callback) {
        String username = params.get("username");
        String password = params.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onHttpCallback(new BaseEntity(400, "请输入账号和密码"));
            return;
        }
        String token = UUID.randomUUID().toString();
        PreferUtil.getIns().putObject(PreferUtil.KEY_LOGIN_INFO, new LoginInfoEntity("token=" + token, token, username, ""));
        callback.onHttpCallback(new BaseEntity(200, "ok"));
    }

    public void getNotifications(Map<String, String> reqHead, IHttpCallback callback) {
        String cookie = reqHead.get("Cookie");
        if (cookie == null || cookie.isEmpty()) {
            callback.onHttpCallback(new BaseEntity(401, "未登录"));
            return;
        }
        // No notification is ever sent to this stand-in's users.
        callback.onHttpCallback(new NotificationEntity(200, "ok", 0));
    }
}
