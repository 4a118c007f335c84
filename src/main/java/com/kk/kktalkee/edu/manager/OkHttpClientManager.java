/*
 * Builds requests to the school server and to an XML server list, sends them asynchronously on one
 * shared OkHttpClient, and hands each outcome to a listener on the main thread. Each public method
 * fills a parameter map, usually through params, which puts uid and oid first. It then goes
 * through get or post into send, which places the parameters in the query string or a form body.
 * From there it goes to enqueue, which checks the HTTP status and the envelope's ret before
 * running a per-call Parser. The Result adapter is built from whichever listener field is set when
 * the request is issued, so a later setter call affects only later requests. Login writes the
 * chosen account into static UserInfoUtils and SchoolInfoUtils fields, and later requests read
 * uid, oid and the base URL from those fields.
 */
package com.kk.kktalkee.edu.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.kk.common.Logger;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.AchieveCodeBean;
import com.kk.kktalkee.edu.bean.AlipayBean;
import com.kk.kktalkee.edu.bean.AppVersionUpgradeBean;
import com.kk.kktalkee.edu.bean.AreaBean;
import com.kk.kktalkee.edu.bean.ClassInfoBean;
import com.kk.kktalkee.edu.bean.CombinationCenterEntity;
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;
import com.kk.kktalkee.edu.bean.CoursePayBean;
import com.kk.kktalkee.edu.bean.CourseSelectCenterBean;
import com.kk.kktalkee.edu.bean.CourseTableBean;
import com.kk.kktalkee.edu.bean.DemoCourseBean;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;
import com.kk.kktalkee.edu.bean.LoginMsgBean;
import com.kk.kktalkee.edu.bean.MeetingInfoBean;
import com.kk.kktalkee.edu.bean.ModifyUserInfoBean;
import com.kk.kktalkee.edu.bean.PeriodInfoBean;
import com.kk.kktalkee.edu.bean.RtmpBean;
import com.kk.kktalkee.edu.bean.SchoolInfoBean;
import com.kk.kktalkee.edu.bean.SchoolNameListBean;
import com.kk.kktalkee.edu.bean.SignUpBean;
import com.kk.kktalkee.edu.bean.SingleMutedStatBean;
import com.kk.kktalkee.edu.bean.UserCoinBean;
import com.kk.kktalkee.edu.bean.VodUrlBean;
import com.kk.kktalkee.edu.bean.WXParamsBean;
import com.kk.kktalkee.edu.bean.WXPayResultBean;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.listener.AppVersionUpgradeListener;
import com.kk.kktalkee.edu.listener.AreaListener;
import com.kk.kktalkee.edu.listener.CourseSelectInfoListener;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.listener.LoginListener;
import com.kk.kktalkee.edu.listener.ModifyPasswordListener;
import com.kk.kktalkee.edu.listener.MyCourseListener;
import com.kk.kktalkee.edu.listener.MySelfSingleMutedStatListener;
import com.kk.kktalkee.edu.listener.RegisterListener;
import com.kk.kktalkee.edu.listener.RetrievePasswordListener;
import com.kk.kktalkee.edu.listener.RtmpListener;
import com.kk.kktalkee.edu.listener.UserCoinListener;
import com.kk.kktalkee.edu.listener.UserCompleteInfoListener;
import com.kk.kktalkee.edu.listener.VodUrlListener;
import com.kk.kktalkee.edu.listener.WXPayResultListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 学校接口的网络层。请求异步发出（OkHttp），应答 {"ret","msg","data"} 用 Gson 解析，结果在主线程
 * 交给发请求时登记的监听器（之后再换监听器不影响已发出的请求）。地址都在 SchoolInfoUtils.baseUrl
 * 之下，每次请求时读取。登录后的请求都带 uid 和 oid。
 */
public class OkHttpClientManager {

    private static final String TAG = "OkHttpClientManager";
    /**
     * User-facing failure text for transport errors, bad URLs, non-2xx status and unparsable
     * bodies. It is also used when the envelope or an ApiException carries an empty msg.
     */
    private static final String NET_ERROR = "请检查网络或服务器连接异常";

    // 结果类型，与监听器回调的第一个参数比较；-1、-2、9 是调用方写死的值
    public static final int ACHIEVE_CODE = 1001;
    public static final int SCHOOL_INFO = 1002;
    public static final int COURSE_SELECT_DETAIL = 1003;
    public static final int SIGN_UP = 1004;
    public static final int COURSE_PLAN = 1005;
    public static final int COURSE_TABLE = 1006;
    public static final int COURSE_PAY = 1007;
    public static final int PAY_RESULT = 1008;
    public static final int MY_COURSE = 1009;
    public static final int VALIDATE_CODE = 1010;
    public static final int LIVE_LIST = 1013;
    public static final int DEMO_COURSE = 1014;
    public static final int COURSE_SELECT_CENTER = 1015;
    /**
     * These codes are private and reach listeners only as the sid argument of callbacks built in
     * this class.
     */
    private static final int RETRIEVE_PASSWORD = 1011;
    private static final int RETRIEVE_PAY_PASSWORD = 1012;
    private static final int LIVE_RTMP = 1016;
    private static final int VOD_URL = 1017;
    private static final int COMBINATION_DETAIL = -1;
    private static final int MEETING_INFO = -2;
    private static final int MUTE_STAT = 9;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile OkHttpClientManager sInstance;

    // 默认客户端：走系统代理设置（http.proxyHost / http.proxyPort）
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    /**
     * deliver posts every callback through this main-looper Handler, so listeners run on the UI
     * thread whichever OkHttp thread finished the call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each listener field is read once, when a request is issued, and never when the response
     * arrives. volatile makes a setter call on one thread visible to a request issued on another.
     */
    private volatile InfoListener mInfoListener;
    private volatile UserCompleteInfoListener mSchoolInfoListener;
    private volatile LoginListener mLoginListener;
    private volatile RegisterListener mRegisterListener;
    private volatile RetrievePasswordListener mCodeListener;
    private volatile ModifyPasswordListener mModifyPwdListener;
    private volatile UserCoinListener mUserCoinListener;
    private volatile MyCourseListener mMyCourseListener;
    private volatile CourseSelectInfoListener mCourseSelectInfoListener;
    private volatile AppVersionUpgradeListener mAppUpgradeListener;
    private volatile WXPayResultListener mWxPayResultListener;
    private volatile AreaListener mAreaListener;
    private volatile RtmpListener mRtmpListener;
    private volatile MySelfSingleMutedStatListener mMyselfMutedStatListener;
    private volatile VodUrlListener mVodUrlListener;

    /** 在主线程收到一次请求的结果：成功时 data 为解析出的数据，失败时为提示文字 */
    private interface Result {
        void done(boolean ok, Object data);
    }

    /** 从应答正文取出交给监听器的数据；业务失败时抛 ApiException */
    private interface Parser {
        Object parse(String body) throws Exception;
    }

    /**
     * Minimal Gson target for the common envelope. enqueue reads ret to decide business success,
     * and msgOf reads msg. A body without ret leaves it 0, which enqueue treats as failure.
     */
    private static class Envelope {
        int ret;
        String msg;
    }

    /**
     * Carries a server-supplied message. enqueue catches it separately, so its text, not
     * NET_ERROR, reaches the failure callback. It is unchecked so Parser lambdas and helpers like
     * payOrder can throw it.
     */
    private static class ApiException extends RuntimeException {
        ApiException(String msg) {
            super(msg);
        }
    }

    private OkHttpClientManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static OkHttpClientManager getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpClientManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Like every setter below, this affects only requests issued after the call. Setting null
     * means later requests of that kind post no callback.
     */
    public void setInfoListener(InfoListener listener) {
        mInfoListener = listener;
    }

    public void setSchoolInfoListener(UserCompleteInfoListener listener) {
        mSchoolInfoListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    public void setRegisterListener(RegisterListener listener) {
        mRegisterListener = listener;
    }

    public void setCodeListener(RetrievePasswordListener listener) {
        mCodeListener = listener;
    }

    public void setModifyPwdListener(ModifyPasswordListener listener) {
        mModifyPwdListener = listener;
    }

    public void setUserCoinListener(UserCoinListener listener) {
        mUserCoinListener = listener;
    }

    public void setMyCourseListener(MyCourseListener listener) {
        mMyCourseListener = listener;
    }

    public void setCourseSelectInfoListener(CourseSelectInfoListener listener) {
        mCourseSelectInfoListener = listener;
    }

    public void setAppUpgradeListener(AppVersionUpgradeListener listener) {
        mAppUpgradeListener = listener;
    }

    public void setWxPayResultListener(WXPayResultListener listener) {
        mWxPayResultListener = listener;
    }

    public void setAreaListener(AreaListener listener) {
        mAreaListener = listener;
    }

    public void setRtmpListener(RtmpListener listener) {
        mRtmpListener = listener;
    }

    public void setMyselfMutedStatListener(MySelfSingleMutedStatListener listener) {
        mMyselfMutedStatListener = listener;
    }

    public void setVodUrlListener(VodUrlListener listener) {
        mVodUrlListener = listener;
    }

    // ---------------- 登录、注册、验证码、密码 ----------------

    public void loginInNewByUserOrPhone(String userName, String password, boolean isAuto, int loginPurpose) {
        // Login bypasses params, so it sends only account, password and type, with no uid or oid.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("account", userName);
        p.put("password", password);
        p.put("type", String.valueOf(loginPurpose));
        login(userName, password, isAuto, p);
    }

    /**
     * Same request without the type field, and it also sends no uid or oid.
     */
    public void loginWithoutOid(String userName, String password, boolean isAuto) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("account", userName);
        p.put("password", password);
        login(userName, password, isAuto, p);
    }

    private void login(String userName, String password, boolean isAuto, Map<String, String> p) {
        // The listener is captured now. When none is set the Result is null: the parser still runs
        // and saves the user, but nothing is called back.
        LoginListener l = mLoginListener;
        send(true, SchoolInfoUtils.baseUrl + "user/login", p, body -> {
            // data is a list with one entry per organization the account belongs to. A null list
            // makes enqueue report failure with NET_ERROR. An empty list reaches loginSuccess
            // without any user being saved.
            List<LoginMsgBean.LoginData> list = mGson.fromJson(body, LoginMsgBean.class).data;
            if (list != null && !list.isEmpty()) {
                LoginMsgBean.LoginData u = list.get(0);
                // For auto login, the entry whose organization.id equals the oid stored in
                // UserInfoDb is chosen; for example, stored oid 7 selects the entry with id "7".
                // Without a match the first entry stays, and manual login always takes the first
                // entry.
                if (isAuto) {
                    // 自动登录且有多个机构时，按本地记录的机构写入
                    String oid = String.valueOf(UserInfoDb.instance().getUserInfoEntity().oid);
                    for (LoginMsgBean.LoginData d : list) {
                        if (oid.equals(d.organization.id)) {
                            u = d;
                            break;
                        }
                    }
                }
                // This runs on the OkHttp thread before the callback is posted, so the globals are
                // already set when loginSuccess runs.
                saveLoginUser(u, userName, password);
            }
            return list;
        }, l == null ? null : (ok, d) -> {
            // On success the listener receives the whole organization list, not only the saved
            // entry.
            if (ok) l.loginSuccess(d, isAuto);
            else l.loginFailed((String) d);
        });
    }

    /** 登录成功后把账号写进全局信息（多个机构时 OrganizationActivity 再按所选覆盖） */
    private void saveLoginUser(LoginMsgBean.LoginData u, String userName, String password) {
        // parseInt throws NumberFormatException on a non-numeric id. Inside the parser that lands
        // in enqueue's generic catch, and the login is reported as failed with NET_ERROR.
        int userId = Integer.parseInt(u.id);
        int oid = Integer.parseInt(u.organization.id);
        UserInfoUtils.userName = userName;
        UserInfoUtils.userPassword = password;
        UserInfoUtils.userId = userId;
        UserInfoUtils.userLogin = u.user_login;
        UserInfoUtils.realName = u.real_name;
        UserInfoUtils.mobile = u.mobile;
        UserInfoUtils.coin = u.coin;
        UserInfoUtils.qq = u.user_qq;
        UserInfoUtils.email = u.user_email;
        UserInfoUtils.period_id = u.period_id;
        UserInfoUtils.period_name = u.period_name;
        UserInfoUtils.gradeName = u.period_name;
        UserInfoUtils.classId = u.class_id;
        UserInfoUtils.className = u.class_name;
        UserInfoUtils.year = u.year;
        // The avatar URL joins the scheme http, the organization domain, ':' plus the port, '/'
        // and the relative avatar path from the server.
        UserInfoUtils.userAvatar = "http://" + u.organization.domain + ":" + u.organization.port + "/" + u.avatar;
        SchoolInfoUtils.schoolId = u.school_id;
        SchoolInfoUtils.schoolName = u.school_name;
        // params sends this oid with later requests, so the organization chosen here scopes what
        // follows.
        SchoolInfoUtils.oid = oid;
        SchoolInfoUtils.oName = u.organization.oname;
        SchoolInfoUtils.schoolUrl = u.organization.domain;
        SchoolInfoUtils.port = u.organization.port;
        SchoolInfoUtils.isLogin = true;
    }

    public void getVerificationCode(String phone) {
        // Both code requests share sendCode and differ only in purpose. Each reports to
        // InfoListener as ACHIEVE_CODE.
        sendCode(phone, "register");
    }

    public void getCode(String phone) {
        sendCode(phone, "reset");
    }

    private void sendCode(String phone, String purpose) {
        post("sms/send", params("phone", phone, "purpose", purpose), body -> {
            // Success data is the envelope msg, with null turned into "", because a null parser
            // result would be treated as failure.
            String msg = mGson.fromJson(body, AchieveCodeBean.class).msg;
            return msg == null ? "" : msg;
        }, info(ACHIEVE_CODE));
    }

    public void validateMessageCode(String phone, String verificationCode) {
        // With no parser, enqueue uses "" as data, so success means only HTTP 2xx plus ret 200.
        // The result goes to RetrievePasswordListener tagged VALIDATE_CODE.
        post("sms/verify", params("phone", phone, "code", verificationCode, "purpose", "reset"), null,
                code(VALIDATE_CODE));
    }

    public void register(String phone, String password, String verificationCode, String userName) {
        // Success carries no data. On failure the listener gets the server msg or NET_ERROR.
        RegisterListener l = mRegisterListener;
        post("user/register", params("phone", phone, "password", password, "code", verificationCode,
                "user_login", userName), null, l == null ? null : (ok, d) -> {
            if (ok) l.registerSuccessful();
            else l.registerFailed((String) d);
        });
    }

    public void retrievePassword(String phone, String newPassword) {
        post("user/reset_password", params("phone", phone, "password", newPassword), null,
                code(RETRIEVE_PASSWORD));
    }

    public void retrievePayPassword(String phone, String newPassword, String verificationCode) {
        post("user/reset_pay_password", params("phone", phone, "pay_password", newPassword,
                "code", verificationCode), null, code(RETRIEVE_PAY_PASSWORD));
    }

    public void modifyPassword(int userId, String oldPassword, String newPassword) {
        ModifyPasswordListener l = mModifyPwdListener;
        // The explicit uid overwrites the one params already put from UserInfoUtils and keeps its
        // first position in the map. On failure the message is dropped, because modifyFailed takes
        // no argument.
        post("user/modify_password", params("uid", String.valueOf(userId), "old_password", oldPassword,
                "new_password", newPassword), null, l == null ? null : (ok, d) -> {
            if (ok) l.modifySuccess();
            else l.modifyFailed();
        });
    }

    /** 第二个参数调用方都传 ""，非空时作为头像发送；学校、学段、班级、入学年份取自全局信息 */
    public void modifyUserInfo(String realName, String avatar, String qq, String email) {
        // The three named fields are always sent, with null as "". putIfSet leaves out avatar,
        // school, period, class and year entirely when they are null or empty.
        Map<String, String> p = params("real_name", realName, "qq", qq, "email", email);
        putIfSet(p, "avatar", avatar);
        putIfSet(p, "school_id", SchoolInfoUtils.schoolId);
        putIfSet(p, "period_id", UserInfoUtils.period_id);
        putIfSet(p, "class_id", UserInfoUtils.classId);
        putIfSet(p, "year", UserInfoUtils.year);
        post("user/modify_info", p, body -> {
            ModifyUserInfoBean.Data data = mGson.fromJson(body, ModifyUserInfoBean.class).data;
            // Success needs data.modify_status to be exactly "1" on top of ret 200. Otherwise the
            // failure text is data.err_msg, then the envelope msg, then NET_ERROR.
            if (data == null || !"1".equals(data.modify_status)) {
                throw new ApiException(data != null && !TextUtils.isEmpty(data.err_msg) ? data.err_msg : msgOf(body));
            }
            return data;
        }, completeInfo());
    }

    public void getUserCoin() {
        // A GET carrying only uid and oid. The listener gets the parsed data or the failure text.
        UserCoinListener l = mUserCoinListener;
        get("user/coin", params(), body -> mGson.fromJson(body, UserCoinBean.class).data,
                l == null ? null : (ok, d) -> {
                    if (ok) l.reqSuccess(d);
                    else l.reqFailed(d);
                });
    }

    // ---------------- 机构、学校、学段、班级、版本、服务器列表 ----------------

    public void getOrganizationList() {
        get("organization/list", params(), body -> mGson.fromJson(body, SchoolInfoBean.class).data,
                info(SCHOOL_INFO));
    }

    public void getSchoolInfo() {
        get("school/list", params(), body -> mGson.fromJson(body, SchoolNameListBean.class).data,
                completeInfo());
    }

    public void getPeriodInfo() {
        get("period/list", params(), body -> mGson.fromJson(body, PeriodInfoBean.class).data,
                completeInfo());
    }

    /**
     * Filters by the school and period held in the globals. When both are unset the request
     * carries only uid and oid.
     */
    public void getClassInfo() {
        Map<String, String> p = params();
        putIfSet(p, "school_id", SchoolInfoUtils.schoolId);
        putIfSet(p, "period_id", UserInfoUtils.period_id);
        get("class/list", p, body -> mGson.fromJson(body, ClassInfoBean.class).data, completeInfo());
    }

    /** 只在成功时回调 */
    public void appVersionUpgrade() {
        // Only the success branch exists, so a failed version check reaches no listener at all.
        AppVersionUpgradeListener l = mAppUpgradeListener;
        get("app/version", params("platform", "android"),
                body -> mGson.fromJson(body, AppVersionUpgradeBean.class).data,
                l == null ? null : (ok, d) -> {
                    if (ok) l.reqSuccess(d);
                });
    }

    /** 服务器列表是 XML：任意名为 server 的元素，属性 name、domain */
    public void getAreaUrlList(String url) {
        // The url is absolute and not prefixed with baseUrl. The request carries no uid or oid,
        // and envelope checks are off because the body is XML.
        AreaListener l = mAreaListener;
        Result result = l == null ? null : (ok, d) -> {
            if (ok) l.reqSuccess(d);
            else l.reqFailed("获取服务器列表失败");
        };
        // A null or unparsable url fails at once through deliver. In every failure the listener
        // gets the fixed text above, not the data passed here.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(result, false, null);
            return;
        }
        enqueue(new Request.Builder().url(httpUrl).build(), false, this::parseAreaList, result);
    }

    private List<AreaBean.Data> parseAreaList(String body) throws Exception {
        List<AreaBean.Data> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(body));
        // Walks events until END_DOCUMENT, so server elements at any depth are taken in document
        // order. Elements missing either attribute are skipped, and an empty list still counts as
        // success. A parse error ends in the generic failure branch.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "server".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                String domain = parser.getAttributeValue(null, "domain");
                if (name != null && domain != null) {
                    // Data is an inner class of AreaBean, so an AreaBean instance is needed to
                    // create each entry.
                    AreaBean.Data data = new AreaBean().new Data();
                    data.name = name;
                    data.domain = domain;
                    list.add(data);
                }
            }
        }
        return list;
    }

    // ---------------- 课程 ----------------

    public void getDemoVideo() {
        get("course/demo", params(), body -> mGson.fromJson(body, DemoCourseBean.class).data,
                myCourse(DEMO_COURSE));
    }

    /**
     * The given userId overwrites the default uid from UserInfoUtils.
     */
    public void reqLiveList(String userId) {
        get("course/my", params("uid", userId), body -> mGson.fromJson(body, LiveListMsgBean.class).data,
                myCourse(LIVE_LIST));
    }

    /**
     * page and pageSize are passed as given, with no range check, and the result is tagged
     * COURSE_SELECT_CENTER for CourseSelectInfoListener.
     */
    public void getCourseSelectCenterList(int page, int pageSize) {
        CourseSelectInfoListener l = mCourseSelectInfoListener;
        get("course/center", params("page", String.valueOf(page), "page_size", String.valueOf(pageSize)),
                body -> mGson.fromJson(body, CourseSelectCenterBean.class).data,
                l == null ? null : (ok, d) -> {
                    if (ok) l.reqSuccess(COURSE_SELECT_CENTER, d);
                    else l.reqFailed(COURSE_SELECT_CENTER, d);
                });
    }

    /**
     * Both lesson requests hit the same endpoint with the same parser. Only the sid tells
     * InfoListener which caller asked.
     */
    public void reqCourseCenterDetails(String courseId) {
        lessons(courseId, COURSE_SELECT_DETAIL);
    }

    public void reqLiveCourseList(String courseId) {
        lessons(courseId, COURSE_PLAN);
    }

    private void lessons(String courseId, int sid) {
        get("course/lessons", params("course_id", courseId),
                body -> mGson.fromJson(body, CourseLiveListMsgBean.class).data, info(sid));
    }

    /**
     * This shares the sid COURSE_SELECT_DETAIL with reqCourseCenterDetails, but its data is a list
     * of CombinationCenterEntity rather than the lessons bean's data.
     */
    public void reqCombinationCourseCenterDetails(String courseId) {
        combination(courseId, COURSE_SELECT_DETAIL);
    }

    public void reqCombinationCourseDetails(String courseId) {
        combination(courseId, COMBINATION_DETAIL);
    }

    private void combination(String courseId, int sid) {
        get("course/combination", params("course_id", courseId),
                body -> mGson.fromJson(new JsonParser().parse(body).getAsJsonObject().get("data"),
                        new TypeToken<List<CombinationCenterEntity>>() {
                        }.getType()), info(sid));
    }

    public void getCourseTable(String startTime, String endTime) {
        get("course/table", params("start_time", startTime, "end_time", endTime),
                body -> mGson.fromJson(body, CourseTableBean.class).data, info(COURSE_TABLE));
    }

    public void courseSignUp(int courseId, int timestamp) {
        // Both numbers are sent as decimal strings. timestamp is an int in whatever unit the
        // caller uses.
        post("course/signup", params("course_id", String.valueOf(courseId), "time", String.valueOf(timestamp)),
                body -> mGson.fromJson(body, SignUpBean.class).data, info(SIGN_UP));
    }

    // ---------------- 支付 ----------------

    public void coursePay(String courseId, String payPassword) {
        // Pays by pay password. The result goes to InfoListener as COURSE_PAY, the same sid as
        // both order requests below.
        post("course/pay", params("course_id", courseId, "pay_password", payPassword),
                body -> mGson.fromJson(body, CoursePayBean.class).data, info(COURSE_PAY));
    }

    public void getAlipayOrderInfo(String costs, String courseId) {
        post("pay/alipay/order", params("course_id", courseId, "costs", costs), body -> {
            AlipayBean.Data data = mGson.fromJson(body, AlipayBean.class).data;
            // A null data object passes a null code into payOrder, which turns it into a failure.
            return payOrder(data == null ? null : data.code, data == null ? null : data.msg, body, data);
        }, info(COURSE_PAY));
    }

    public void getWXParams(String costs, String courseId) {
        post("pay/wx/order", params("course_id", courseId, "costs", costs), body -> {
            WXParamsBean.Data data = mGson.fromJson(body, WXParamsBean.class).data;
            return payOrder(data == null ? null : data.code, data == null ? null : data.msg, body, data);
        }, info(COURSE_PAY));
    }

    /** 下单成功要求 data.code 为 "0"，否则以 data.msg（没有则 msg）为失败提示 */
    private Object payOrder(String code, String msg, String body, Object data) {
        // Business success needs data.code to be "0" on top of ret 200. For example, code "1" with
        // an empty data.msg and an envelope msg "x" gives failure text "x", and with both empty it
        // gives NET_ERROR.
        if (!"0".equals(code)) {
            throw new ApiException(TextUtils.isEmpty(msg) ? msgOf(body) : msg);
        }
        return data;
    }

    public void getAliPayResult(String orderNo) {
        payResult("pay/alipay/result", orderNo);
    }

    public void getWXPayResult(String orderNo) {
        payResult("pay/wx/result", orderNo);
    }

    /** 支付结果交给 WXPayResultListener，同时以 PAY_RESULT 交给 InfoListener */
    private void payResult(String path, String orderNo) {
        // Unlike the other adapters this Result is never null. The parser always runs, and each of
        // the two listeners captured now is called when set.
        WXPayResultListener l = mWxPayResultListener;
        Result info = info(PAY_RESULT);
        get(path, params("orderno", orderNo), body -> mGson.fromJson(body, WXPayResultBean.class).data,
                (ok, d) -> {
                    if (l != null) {
                        if (ok) l.reqSuccess(d);
                        else l.reqFailed(d);
                    }
                    if (info != null) info.done(ok, d);
                });
    }

    // ---------------- 直播、点播 ----------------

    public void joinMeeting(String meetingId) {
        get("live/meeting", params("meeting_id", meetingId),
                body -> mGson.fromJson(body, MeetingInfoBean.class).data, rtmp(MEETING_INFO));
    }

    /**
     * Uses the same RtmpListener as joinMeeting, but with the sid LIVE_RTMP instead of
     * MEETING_INFO.
     */
    public void getLiveRtmp(String courseId) {
        get("live/rtmp", params("course_id", courseId), body -> mGson.fromJson(body, RtmpBean.class).data,
                rtmp(LIVE_RTMP));
    }

    public void getMySelfSingleMuteStat(String meetingId, String userLogin) {
        MySelfSingleMutedStatListener l = mMyselfMutedStatListener;
        get("live/mute_state", params("meeting_id", meetingId, "user_login", userLogin),
                body -> mGson.fromJson(body, SingleMutedStatBean.class).data,
                l == null ? null : (ok, d) -> {
                    // MUTE_STAT is the sid the listener receives, on success and on failure alike.
                    if (ok) l.reqSuccess(MUTE_STAT, d);
                    else l.reqFailed(MUTE_STAT, d);
                });
    }

    public void getVodUrl(String courseId) {
        VodUrlListener l = mVodUrlListener;
        get("vod/url", params("id", courseId), body -> mGson.fromJson(body, VodUrlBean.class).data,
                l == null ? null : (ok, d) -> {
                    // Both branches pass VOD_URL, so the listener can share handling with other
                    // sids.
                    if (ok) l.reqSuccess(VOD_URL, d);
                    else l.reqFailed(VOD_URL, d);
                });
    }

    // 以下为只上报不回调的请求，结果只记日志

    public void getUserOnlineState(String meetingId) {
        get("live/online_state", params("meeting_id", meetingId), null, null);
    }

    /** url 是服务端给的完整地址（带 meeting_id），uid 是聊天室账号 */
    public void sendUserLoginTime(boolean isLogin, String url, String uid) {
        // Built without params, so no oid is sent; uid is the caller's chat-room account.
        // timestamp is whole Unix seconds, for example 12 345 ms gives "12".
        Map<String, String> p = new LinkedHashMap<>();
        p.put("uid", uid);
        p.put("type", isLogin ? "login" : "logout");
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The url is used as given, with no baseUrl prefix. It is posted as a form and the
        // envelope is checked, but with no Result the outcome is only logged.
        send(true, url, p, null, null);
    }

    /** 在线时长，正文为 JSON */
    public void sendData(String json) {
        // uid and oid go in the query string because the body is raw JSON rather than a form.
        HttpUrl url = withQuery(SchoolInfoUtils.baseUrl + "live/online_time", params());
        if (url == null) {
            Logger.e(TAG, "bad url " + SchoolInfoUtils.baseUrl);
            return;
        }
        // The envelope is still checked, but with no parser or Result the outcome is only logged.
        enqueue(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build(), true, null, null);
    }

    public void sendUserLiveBufferLoadinglog(String json) {
        // The whole JSON text travels as one form field named log, next to uid and oid.
        post("log/live_buffer", params("log", json), null, null);
    }

    public void sendVodData(String courseId, String cid, int watchSeconds) {
        // duration is the watched time in seconds, sent as a decimal string.
        post("vod/watch", params("id", courseId, "cid", cid, "duration", String.valueOf(watchSeconds)), null, null);
    }

    // ---------------- 监听器适配：在发请求时取出当前监听器 ----------------

    private Result info(int sid) {
        // The listener is read here, when the request is built. Returning null makes deliver post
        // nothing.
        InfoListener l = mInfoListener;
        return l == null ? null : (ok, d) -> {
            if (ok) l.reqSuccess(sid, d);
            else l.reqFailed(sid, d);
        };
    }

    private Result code(int sid) {
        // Failure data is cast to String; every failure path in this class delivers a String.
        RetrievePasswordListener l = mCodeListener;
        return l == null ? null : (ok, d) -> {
            if (ok) l.validateSuccessful(sid);
            else l.validateFailed(sid, (String) d);
        };
    }

    private Result completeInfo() {
        UserCompleteInfoListener l = mSchoolInfoListener;
        return l == null ? null : (ok, d) -> {
            if (ok) l.reqSuccess(d);
            else l.reqFailed(d);
        };
    }

    private Result myCourse(int sid) {
        MyCourseListener l = mMyCourseListener;
        return l == null ? null : (ok, d) -> {
            if (ok) l.reqSuccess(sid, d);
            else l.reqFailed(sid, d);
        };
    }

    private Result rtmp(int sid) {
        RtmpListener l = mRtmpListener;
        return l == null ? null : (ok, d) -> {
            if (ok) l.reqSuccess(sid, d);
            else l.reqFailed(sid, d);
        };
    }

    // ---------------- 请求与应答 ----------------

    /** 公共参数 uid、oid，后跟成对的键值（同名键覆盖公共参数） */
    private Map<String, String> params(String... keyValues) {
        // LinkedHashMap keeps insertion order, so query strings and forms list uid and oid first.
        // A repeated key overwrites the value but keeps its position. A trailing key without a
        // value is ignored, so ("a","1","b") adds only a=1, and null values become "".
        Map<String, String> p = new LinkedHashMap<>();
        p.put("uid", String.valueOf(UserInfoUtils.userId));
        p.put("oid", String.valueOf(SchoolInfoUtils.oid));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return p;
    }

    /** 应答里的 msg，没有时用网络异常提示 */
    private String msgOf(String body) {
        // Called only after ret was 200, to pick failure text from the same body. It throws on
        // malformed JSON, which enqueue's generic catch turns into NET_ERROR.
        String msg = mGson.fromJson(body, Envelope.class).msg;
        return TextUtils.isEmpty(msg) ? NET_ERROR : msg;
    }

    private static void putIfSet(Map<String, String> p, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            p.put(key, value);
        }
    }

    private void get(String path, Map<String, String> p, Parser parser, Result result) {
        // baseUrl is read at send time, so changing it affects the next request. A null baseUrl
        // yields a string starting with "null" that HttpUrl cannot parse.
        send(false, SchoolInfoUtils.baseUrl + path, p, parser, result);
    }

    private void post(String path, Map<String, String> p, Parser parser, Result result) {
        send(true, SchoolInfoUtils.baseUrl + path, p, parser, result);
    }

    /**
     * addQueryParameter encodes each key and value and appends them after any query the url
     * already has. An unparsable url returns null so callers can fail early.
     */
    private static HttpUrl withQuery(String url, Map<String, String> p) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** GET 参数放查询串，POST 参数放表单 */
    private void send(boolean isPost, String url, Map<String, String> p, Parser parser, Result result) {
        // For POST an empty map keeps the parameters out of the URL; they go only into the
        // FormBody. A bad URL fails through deliver with NET_ERROR without making a call.
        HttpUrl httpUrl = withQuery(url, isPost ? new LinkedHashMap<>() : p);
        if (httpUrl == null) {
            Logger.e(TAG, "bad url " + url);
            deliver(result, false, NET_ERROR);
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (isPost) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.post(form.build());
        }
        // Every request built by send is checked for the JSON envelope.
        enqueue(builder.build(), true, parser, result);
    }

    private void enqueue(Request request, boolean envelope, Parser parser, Result result) {
        // The URL string is captured for log lines written on the OkHttp thread.
        String url = request.url().toString();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, url + " failed: " + e);
                deliver(result, false, NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                Object data;
                // try-with-resources closes the body on every path. The text is read before the
                // status check, so the body is consumed even on an HTTP error.
                try (ResponseBody responseBody = response.body()) {
                    String body = responseBody == null ? "" : responseBody.string();
                    // Any non-2xx status becomes NET_ERROR, even when the body carries a msg.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (envelope) {
                        // Gson returns null for an empty body, which is caught here. Malformed
                        // JSON throws and also ends in NET_ERROR.
                        Envelope env = mGson.fromJson(body, Envelope.class);
                        if (env == null) {
                            throw new IOException("empty body");
                        }
                        // Only ret 200 passes. For example, ret 401 with msg "x" delivers failure
                        // text "x", and ret 401 with no msg delivers NET_ERROR.
                        if (env.ret != 200) {
                            throw new ApiException(TextUtils.isEmpty(env.msg) ? NET_ERROR : env.msg);
                        }
                    }
                    // Without a parser the data is "", so fire-and-forget and status-only calls
                    // still succeed. A parser returning null counts as failure.
                    data = parser == null ? "" : parser.parse(body);
                    if (data == null) {
                        throw new IOException("no data");
                    }
                    ok = true;
                    Logger.d(TAG, url + " ok");
                } catch (ApiException e) {
                    Logger.e(TAG, url + " error: " + e.getMessage());
                    data = e.getMessage();
                } catch (Exception e) {
                    Logger.e(TAG, url + " failed: " + e);
                    data = NET_ERROR;
                }
                deliver(result, ok, data);
            }
        });
    }

    /**
     * With no Result nothing is posted; otherwise the callback is queued on the main thread even
     * when it is already current.
     */
    private void deliver(Result result, boolean ok, Object data) {
        if (result != null) {
            mHandler.post(() -> result.done(ok, data));
        }
    }
}
