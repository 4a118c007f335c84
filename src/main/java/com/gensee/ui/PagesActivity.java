/*
 * Shows a school portal as web pages in an embedded WebView, with a native bottom tab bar whose
 * buttons load the school's tab URLs. onCreate posts a delayed message; the handler builds the web
 * view and then initData picks a start URL, from cached school info or from a server fetch, and
 * loads it with the stored login token, userId and extra appended as query parameters. The
 * WebViewClient callbacks run on each navigation and page finish, and decide the tab bar's
 * visibility, the highlighted tab, the change-school button, the version label and the error view.
 * A 15-second timeout runnable is armed before each load. Login state lives in preferences under
 * KEY_LOGIN_INFO and is reread by getLoginInfo before each use. The public entry points
 * onLoginSuccess, onLogoutResp and onPayResp post their view work through runOnUiThread.
 */
package com.gensee.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.entity.BaseEntity;
import com.gensee.entity.LoginInfoEntity;
import com.gensee.entity.NotificationEntity;
import com.gensee.entity.SchoolInfoEntity;
import com.gensee.entity.TabItem;
import com.gensee.eschool.R;
import com.gensee.eschool.api.GSEClassApi;
import com.gensee.eschool.api.IGSEClassApi;
import com.gensee.net.HttpDownloadProxy;
import com.gensee.net.NetManager;
import com.gensee.ui.holder.ChangeSchoolHolder;
import com.gensee.ui.join.JoinSelectActivity;
import com.gensee.ui.join.NumberJoinActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.GenseeToast;
import com.gensee.utils.GenseeUtils;
import com.gensee.utils.PreferUtil;
import com.gensee.widget.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class PagesActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "PagesActivity";
    private WebView webView;
    private ViewGroup mViewParent;
    public static final int MSG_INIT_UI = 1;
    private Map<String, TabItem> tabItemMap;
    private SchoolInfoEntity schoolInfoEntity;
    private boolean isLoaded;
    private View mainLoadingView;
    private ProgressBar progressBar;
    private LinearLayout floatBtnsLy;
    private View bottomLy;
    private boolean isLogined;
    /**
     * Start URL chosen by initData, either the login URL or the first tab's URL.
     */
    private String homeUrl = "";
    /**
     * Lets onLoginSuccess do its post-login setup once; it is set back to true on logout and
     * whenever the page navigates to the login URL.
     */
    private boolean isFirstLoginSuccess = true;
    /**
     * Red-dot view of the tab at index 3; it stays null when fewer than four tabs are built.
     */
    private View ivRedPoint;
    /**
     * Hourly notification poll; a non-null value means the poll is scheduled, which startTimer
     * relies on to avoid a second timer.
     */
    private Timer timer;
    private boolean isShowBottomView = true;
    /**
     * True while the main loading overlay is visible; tab clicks are ignored meanwhile.
     */
    private boolean isLoading;
    private TextView tvVersionName;
    private boolean isShowChangeSchool = false;     //账号页面、登录页面显示,其它页面隐藏
    private boolean isShowVersion = false;          //登录页面显示不是登录页隐藏
    private String schoolCode;
    private ChangeSchoolHolder changeSchoolHolder;  //切换学校

    /**
     * Returns the value cached by the last getLoginInfo call, which may be null.
     */
    public LoginInfoEntity getLoginInfoEntity() {
        return loginInfoEntity;
    }

    private LoginInfoEntity loginInfoEntity;
    private IGSEClassApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Build.VERSION.SDK is a string, so parsing can throw; the exception is swallowed and
            // the hardware-acceleration flag is simply not set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES
                    .HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_pages);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mainLoadingView = findViewById(R.id.ll_main_loading);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        floatBtnsLy = (LinearLayout) findViewById(R.id.float_btns_ly);
        bottomLy = findViewById(R.id.bottom_ly);
        // Cached school info may be absent; initData then fetches it from the server.
        if (PreferUtil.getIns().getObject("KEY_SCHOOL_INFO") != null) {
            schoolInfoEntity = (SchoolInfoEntity) PreferUtil.getIns().getObject("KEY_SCHOOL_INFO");
        }
        loadErrView = findViewById(R.id.loadErrView);
        loadErrView.setOnClickListener(this);
        // Loads login info before initData runs, so initData can see whether cookies are stored.
        getLoginInfo();
        GenseeLog.i(TAG, "onCreate getLoginInfo :" + (loginInfoEntity == null ? "null" : loginInfoEntity.toString()));
        // Web view creation and initData run in a later main-thread message, 10 ms after onCreate
        // returns, and always in the order initWebView then initData.
        mInitHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        schoolCode = PreferUtil.getIns().getString("KEY_SCHOOL_CODE", "");
        // Static listener, cleared in onDestroy; when a new tab icon sprite finishes downloading,
        // the tab buttons are rebuilt on the UI thread.
        HttpDownloadProxy.onTabIconDownloadListener = new HttpDownloadProxy.OnTabIconDownloadListener() {
            @Override
            public void onIconDownloadComplet() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadPageFloatBtns();
                    }
                });
            }
        };
        // Hidden until a page load decides whether the change-school button belongs on screen.
        changeSchoolHolder = new ChangeSchoolHolder(findViewById(R.id.btn_change_school), findViewById(R.id.rl_webview));
        changeSchoolHolder.show(false);
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvVersionName.setText("v" + GenseeUtils.getVersionName(this));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        GenseeLog.i(TAG, "onNewIntent() called with: intent = [" + intent + "]");
        super.onNewIntent(intent);
        // Only replaces the intent returned by getIntent; the current page is not reloaded.
        setIntent(intent);
    }

    /**
     * Refreshes the loginInfoEntity field as a side effect; a missing preference or one of another
     * type clears the field and yields null.
     */
    private LoginInfoEntity getLoginInfo() {
        Object infoObj = PreferUtil.getIns().getObject("KEY_LOGIN_INFO");
        if (infoObj == null || !(infoObj instanceof LoginInfoEntity)) {
            loginInfoEntity = null;
            return null;
        } else {
            loginInfoEntity = (LoginInfoEntity) infoObj;
        }
        return loginInfoEntity;
    }

    private void initData() {

        //优先使用已有数据
        if (schoolInfoEntity != null && !schoolInfoEntity.isExpire()) {
            boolean showChangeSchool = true;
            // 已有cookie或没有登录页时访问首页,否则访问登录页
            if (loginInfoEntity != null && !TextUtils.isEmpty(loginInfoEntity.getCookies()) || TextUtils.isEmpty(schoolInfoEntity.getLoginUrl())) {
                // The change-school button is wanted only when the start page is the login page.
                homeUrl = schoolInfoEntity.getTabItems().get(0).getUrl();
                showChangeSchool = false;
            } else {
                homeUrl = schoolInfoEntity.getLoginUrl();
            }
            GenseeLog.i(TAG, "initData...already have school info, load homeUrl:" + homeUrl);
            showMainLoading(false);
            loadUrlWithCookie(homeUrl, showChangeSchool);
        } else {
            showMainLoading(true);
            // Slow path: the school info is fetched for the stored school code, with the loading
            // overlay shown until the reply arrives.
            NetManager.getIns().getServerSchoolInfo(schoolCode, new NetManager.IHttpCallback() {
                @Override
                public void onHttpCallback(final BaseEntity baseEntity) {
                    if (checkResp(baseEntity, false)) {
                        // The entity is read from NetManager's singleton, not from the callback's
                        // argument.
                        schoolInfoEntity = NetManager.getIns().getSchoolInfoEntity();
                        // Tab buttons are rebuilt from the fresh info before the first page loads.
                        loadPageFloatBtns();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMainLoading(false);
                                // 没有登录页时访问首页
                                homeUrl = TextUtils.isEmpty(schoolInfoEntity.getLoginUrl()) ? schoolInfoEntity.getTabItems().get(0).getUrl() : schoolInfoEntity.getLoginUrl();
                                loadUrlWithCookie(homeUrl, !TextUtils.isEmpty(schoolInfoEntity.getLoginUrl()));
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any failed reply or connection error ends in a dialog whose
                                // confirm button returns to the number-join screen and finishes
                                // this activity.
                                showDialog("", baseEntity.getMessage(), getString(R.string.gs_sure_1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        backToNumberJoinAct();
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onConnectErr(final int errResId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog("", getString(errResId), getString(R.string.gs_sure_1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    backToNumberJoinAct();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void showMainLoading(boolean isShow) {
        isLoading = isShow;
        mainLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The cookie is read only for logging. Login query parameters are appended, the load timeout
     * is armed, and then the URL is loaded.
     */
    private void loadUrlWithCookie(String url, boolean showChangeSchool) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        // 不在日志中输出cookie内容
        String cookieLog = TextUtils.isEmpty(cookieStr) ? cookieStr : "***";
        System.err.println("cookieStr:" + cookieLog + ",url:" + url);
        GenseeLog.i(TAG, "cookieStr:" + cookieLog + ",url:" + url);
        getLoginInfo();
        url = addUrlSuffix(url);
        setUpErrLoad();
        GenseeLog.i(TAG, "start loadUrlWithCookie url:" + url);
        webView.loadUrl(url);
        changeSchoolHolder.show(showChangeSchool);
    }

    private String addUrlSuffix(String url) {
        LoginInfoEntity info = getLoginInfo();
        if (info != null) {
            url += (url.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(checkString(info.getToken())) + "&userId=" + URLEncoder.encode(checkString(info.getUserId())) + "&extra=" + URLEncoder.encode(checkString(info.getExtra()));
        } else {
            GenseeLog.i(TAG, "addUrlSuffix info is null");
        }
        return url;
    }

    /**
     * Maps null to "" so URLEncoder.encode never receives null.
     */
    private String checkString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    public void backToNumberJoinAct() {
        Intent intent = new Intent(PagesActivity.this, NumberJoinActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化
     */
    protected void initWebView() {
        // Everything that loads pages uses this field, so this method has to run before initData,
        // which the init handler guarantees.
        webView = new X5WebView(this, null);  //新建加入view
        mViewParent.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                GenseeLog.i(TAG, "shouldOverrideUrlLoading url:" + url);
                isLoadErr = false;
                if (schoolInfoEntity != null) {
                    // Navigating to the login page makes the next onLoginSuccess redo its setup.
                    if (!TextUtils.isEmpty(schoolInfoEntity.getLoginUrl()) && schoolInfoEntity.getLoginUrl().equals(url)) {
                        isFirstLoginSuccess = true;
                        GenseeLog.w(TAG, "jump to login page ---> init login state");
                    }
                    // Matching uses isSuffixUrlEquate, so a first-tab URL with another scheme or a
                    // trailing token query still counts.
                    if (isSuffixUrlEquate(schoolInfoEntity.getTabItems().get(0).getUrl(), url)) {
                        selectFirstTab();
                    }
                    boolean isVisible = isShowBottomTabs(url);
                    GenseeLog.i(TAG, "setBottomViewVisible isVisible:" + isVisible);
                    setBottomViewVisible(isVisible);


                    // 账号页面显示切换学校按钮
                    updateChangeSchool(url);
                    // 登录页面显示版本号
                    updateVersion(url);

                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int i, String s, String s1) {
                GenseeLog.e(TAG, "onReceivedError i = [" + i + "], s = [" + s + "], s1 = [" + s1 + "]");
                showLoadErrView(true);
                setBottomViewVisible(false);
                isLoadErr = true;
                super.onReceivedError(view, i, s, s1);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                    onReceivedError(view, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
                }
                GenseeLog.e(TAG, "onReceivedError webResourceRequest = " + webResourceRequest.getUrl() + " errorCode = "
                        + webResourceError.getErrorCode() + " msg = " + webResourceError.getDescription());
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                    showLoadErrView(true);
                    isLoadErr = true;
                    setBottomViewVisible(false);
                }
                GenseeLog.e(TAG, "onReceivedHttpError webResourceRequest = [" + webResourceRequest + "]," +
                        " webResourceResponse = [" + webResourceResponse + "]");
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                GenseeLog.e(TAG, "onReceivedSslError sslErrorHandler = [" + sslErrorHandler + "], sslError = [" + sslError + "]");
                showLoadErrView(true);
                isLoadErr = true;
                setBottomViewVisible(false);
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                GenseeLog.i(TAG, "onPageFinished url:" + url + " haveErr = " + isLoadErr);
                // Flushes cookies set by the page so that the login session is kept.
                CookieSyncManager.createInstance(PagesActivity.this);
                CookieSyncManager.getInstance().sync();
                loadErrView.removeCallbacks(showErrView);
                setLoadErrViewEnabled(true);
                showLoadErrView(isLoadErr);
                if (isLoadErr) {
                    setBottomViewVisible(false);
                } else {
                    boolean isVisible = isShowBottomTabs(url);
                    GenseeLog.i(TAG, "onPageFinished setBottomViewVisible isVisible:" + isVisible);
                    setBottomViewVisible(isVisible);
                }
                // 账号页面显示切换学校按钮
                updateChangeSchool(url);
                // 登录页面显示版本号
                updateVersion(url);

                // Highlights any tab whose URL matches, comparing against the suffixed form that
                // loadUrlWithCookie loads. If several tabs match, the last one wins, because
                // selectTabItem clears the others each time.
                List<TabItem> tabs = schoolInfoEntity.getTabItems();
                if (url != null && tabs != null) {
                    for (int count = 0; count < tabs.size(); count++) {
                        TabItem tabItem = tabs.get(count);
                        String itemUrl = tabItem.getUrl();
                        if (addUrlSuffix(itemUrl).equals(url) || isSuffixUrlEquate(itemUrl, url)) {
                            selectTabItem(floatBtnsLy.getChildAt(count));
                        }
                    }
                }
            }

            // 当前地址是某个tab页面时显示底部tab栏
            private boolean isShowBottomTabs(String url) {
                List<TabItem> tabs = schoolInfoEntity.getTabItems();
                if (url != null && tabs != null) {
                    for (TabItem tabItem : tabs) {
                        String itemUrl = tabItem.getUrl();
                        if (url.equals(itemUrl)) {
                            return true;
                        }
                        if (url.startsWith(itemUrl + "?")) {
                            return true;
                        }
                        if (isSuffixUrlEquate(itemUrl, url)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            // The tab at index 4 is treated as the account page, so this check needs at least five
            // tabs; any URL containing the login URL also shows the button.
            private void updateChangeSchool(String url) {
                // 账号页面显示切换学校按钮
                if (schoolInfoEntity != null && schoolInfoEntity.getTabItems() != null
                        && schoolInfoEntity.getTabItems().size() >= 5 &&
                        schoolInfoEntity.getTabItems().get(4) != null &&
                        !TextUtils.isEmpty(schoolInfoEntity.getTabItems().get(4).getUrl())
                        && (addUrlSuffix(schoolInfoEntity.getTabItems().get(4).getUrl()).equals(url) || schoolInfoEntity.getTabItems().get(4).getUrl().equals(url) || isSuffixUrlEquate(schoolInfoEntity.getTabItems().get(4).getUrl(), url))) {
                    isShowChangeSchool = true;
                } else {
                    isShowChangeSchool = false;
                }
                GenseeLog.i(TAG, "updateChangeSchool url = " + url + ", is at profile page? " + isShowChangeSchool);
                String loginUrl = schoolInfoEntity.getLoginUrl();
                //登录页面显示切换学校按钮
                if (schoolInfoEntity != null && !TextUtils.isEmpty(loginUrl)) {
                    if (loginUrl.equals(url) || url.contains(loginUrl) || isSuffixUrlEquate(loginUrl, url)) {
                        GenseeLog.i(TAG, "updateChangeSchool: at login page showChangeSchool,loginUrl = " + loginUrl + ",url = " + url);
                        isShowChangeSchool = true;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //加载错误页面也需要显示切换学校按钮
                        if (loadErrView.getVisibility() == View.VISIBLE) {
                            isShowChangeSchool = true;
                        }
                        changeSchoolHolder.show(isShowChangeSchool);
                    }
                });
            }

            // Shows the version label only when the URL equals, contains or suffix-matches the
            // login URL.
            private void updateVersion(String url) {
                // 登录页面显示版本号
                String loginUrl = schoolInfoEntity.getLoginUrl();
                if (schoolInfoEntity != null && !TextUtils.isEmpty(loginUrl)
                        && (loginUrl.equals(url) || url.contains(loginUrl) || isSuffixUrlEquate(loginUrl, url))) {
                    GenseeLog.i(TAG, "updateVersion: now at login page ");
                    isShowVersion = true;
                } else {
                    isShowVersion = false;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvVersionName.setVisibility(isShowVersion ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onDetectedBlankScreen(String url, int blankScreenType) {
                GenseeLog.i(TAG, "onDetectedBlankScreen " + url + " " + blankScreenType);
                super.onDetectedBlankScreen(url, blankScreenType);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The progress bar hides at 100 and otherwise shows the current percentage.
                if (i == 100) {
                    GenseeLog.i(TAG, "load web page" + " " + "progress = " + i);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                GenseeLog.i(TAG, "onReceivedTitle " + s);
                super.onReceivedTitle(webView, s);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                GenseeLog.i(TAG, "onConsoleMessage " + consoleMessage.message() + " " + consoleMessage.sourceId());
                // Returning false leaves the default console handling in place after logging.
                return false;
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE removes any practical cap on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(true);
        // Pins page text zoom at 100 percent.
        webSetting.setTextZoom(100);

        // Cookies must be accepted, because the session and the notification request both rely on
        // them.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // android与页面的JS交互
        api = new GSEClassApi(this);
        // Exposes the api object to page scripts under the name GSEClassApi.
        webView.addJavascriptInterface(api, "GSEClassApi");
        // Builds tabs from cached info; when none is cached, the method logs and returns, and the
        // fetch in initData rebuilds them later.
        loadPageFloatBtns();
    }

    private boolean isSuffixUrlEquate(String url1, String url2) {
        //忽略两个地址的http和https差异,忽略token差异
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            GenseeLog.i(TAG, "isSuffixUrlEquate url empty,return false");
            return false;
        }
        if (url1.contains("://")) {
            String url1Suffix[] = url1.split("://");
            if (url1Suffix.length > 1) {
                url1 = url1Suffix[1];
            }
        }
        if (url2.contains("://")) {
            String url2Suffix[] = url2.split("://");
            if (url2Suffix.length > 1) {
                url2 = url2Suffix[1];
            }
        }
        if (url2.contains("?token=")) {
            url2 = url2.substring(0, url2.indexOf("?token="));
        }
        if (url1.equals(url2) || url2.contains(url1)) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized because the download listener and the page code can both call it. History is
     * cleared first, so back navigation cannot leave the newly built tab set.
     */
    public synchronized void loadPageFloatBtns() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.clearHistory();
                }
            }
        });
        GenseeLog.i(TAG, "loadPageFloatBtns start");
        if (schoolInfoEntity == null) {
            GenseeLog.e(TAG, "loadPageFloatBtns schoolInfoEntity == null ");
            return;
        }
        final List<TabItem> tabs = schoolInfoEntity.getTabItems();
        if (tabs == null) {
            GenseeLog.e(TAG, "loadPageFloatBtns tabItems == null ");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatBtnsLy.removeAllViews();
                Bitmap oriBitmap;
                File downloadTabIcon = new File(getFilesDir() + File.separator + "tabIcon.png");
                // A downloaded sprite in the files directory is preferred; if it fails to decode,
                // the bundled sprite is used and the bad file is deleted so later builds skip it.
                if (downloadTabIcon.exists() && downloadTabIcon.length() > 0) {
                    GenseeLog.i(TAG, "loadPageFloatBtns,use download tab icon path:" + downloadTabIcon.getAbsolutePath() +
                            ",file.length():" + downloadTabIcon.length());
                    oriBitmap = BitmapFactory.decodeFile(downloadTabIcon.getAbsolutePath());
                    if (oriBitmap == null) {
                        GenseeLog.e(TAG, "loadPageFloatBtns,use download tab icon ,decodeFile fail!!");
                        oriBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btns);
                        boolean isSuccess = downloadTabIcon.delete();
                        GenseeLog.i(TAG, "download tab icon file delete result:" + isSuccess);
                    }
                } else {
                    GenseeLog.i(TAG, "loadPageFloatBtns, use local tab icon");
                    oriBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btns);
                }
                // One sprite holds every tab's icon; it is cut into per-tab pieces, and the
                // original is recycled once the pieces have been copied out.
                List<Bitmap> bitmaps = splitToPieces(oriBitmap, tabs.size());
                for (int count = 0; count < tabs.size(); count++) {
                    addBtn(tabs.get(count), bitmaps, count);
                }
                reclyceBitmap(oriBitmap);
            }
        });

    }

    private void reclyceBitmap(Bitmap oriBitmap) {
        if (oriBitmap == null || oriBitmap.isRecycled()) {
            return;
        }
        oriBitmap.recycle();
    }

    /**
     * Example: a 500x200 sprite with 5 tabs gives 100x100 pieces; items 0 to 4 come from the top
     * row and items 5 to 9 from the bottom row. Integer division drops any leftover pixels.
     */
    private List<Bitmap> splitToPieces(Bitmap oriBitmap, int tabsNum) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int width = oriBitmap.getWidth() / tabsNum;
        int height = oriBitmap.getHeight() / 2;
        for (int count = 0; count < tabsNum; count++) {
            bitmaps.add(Bitmap.createBitmap(oriBitmap, count * width, 0, width, height));
        }
        for (int count = 0; count < tabsNum; count++) {
            bitmaps.add(Bitmap.createBitmap(oriBitmap, count * width, height, width, height));
        }
        return bitmaps;
    }

    /**
     * Each button gets equal width through weight 1. Index 0 starts selected to match the initial
     * page.
     */
    private void addBtn(TabItem tabItem, List<Bitmap> bitmaps, int index) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.main_page_tab_item_layout, null);
        ImageView tabIv = (ImageView) itemView.findViewById(R.id.tab_item_iv);
        Drawable drawable = getIndexDrawable(bitmaps, index);
        tabIv.setImageDrawable(drawable);
        TextView tabTv = (TextView) itemView.findViewById(R.id.tab_item_tv);
        tabTv.setText(tabItem.getText());
        itemView.setOnClickListener(new MyBtnClickListener(tabItem.getUrl(), index));
        tabTv.setTag(tabItem.getUrl());
        if (index == 0) {
            tabIv.setSelected(true);
            tabTv.setSelected(true);
        }
        //红点所在按钮索引为3
        if (index == 3) {
            // Only the fourth button carries the notification red dot.
            ivRedPoint = itemView.findViewById(R.id.iv_red_point);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        floatBtnsLy.addView(itemView, index, params);

    }

    /**
     * Remembers the tab's URL and position so that a click can load the page and apply per-tab
     * rules.
     */
    private class MyBtnClickListener implements View.OnClickListener {

        private String url;
        private int btnIndex;

        public MyBtnClickListener(String url, int btnIndex) {
            this.url = url;
            this.btnIndex = btnIndex;
        }

        @Override
        public void onClick(final View view) {
            if (TextUtils.isEmpty(this.url)) {
                return;
            }
            if (isLoading) {
                return;
            }
            // Opening tab 3 clears the red dot, and tab 4 brings up the change-school button.
            if (btnIndex == 3) {
                setRedPointVisible(false);
            }
            boolean showChangeSchool = btnIndex == 4;
            selectTabItem(view);
            loadUrlWithCookie(url, showChangeSchool);
            webView.requestFocus();
        }
    }

    private void setRedPointVisible(boolean isVisible) {
        // The null check covers tab bars built with fewer than four buttons.
        if (ivRedPoint != null) {   //不足4个tab时没有红点
            ivRedPoint.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setBottomViewVisible(final boolean isVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomLy.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Posted to the UI thread because it is called from WebView callbacks and from the logout
     * runnable.
     */
    private void selectFirstTab() {
        GenseeLog.i(TAG, "selectFirstTab");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View firstTab = floatBtnsLy.getChildAt(0);
                selectTabItem(firstTab);
            }
        });
    }

    /**
     * With 10 pieces and pos 2, the unselected icon is piece 2 and the selected icon is piece 2 +
     * 10/2 = 7; the StateListDrawable picks the first state that matches.
     */
    private Drawable getIndexDrawable(List<Bitmap> list, int pos) {
        StateListDrawable drawable = new StateListDrawable();
        int size = getResources().getDimensionPixelSize(R.dimen.float_btns_img_size);
        drawable.setBounds(new Rect(0, 0, size, size));
        BitmapDrawable normalDraw = new BitmapDrawable(list.get(pos));
        BitmapDrawable selectDraw = new BitmapDrawable(list.get(pos + list.size() / 2));
        int[] state1 = {-android.R.attr.state_selected};
        int[] state2 = {android.R.attr.state_selected};
        drawable.addState(state1, normalDraw);
        drawable.addState(state2, selectDraw);
        return drawable;
    }

    public void onPayResp(final String param) {
        GenseeLog.i(TAG, "onPayResp load javascript param:" + param);
        // 转义后放入JS字符串字面量
        final String safeParam = param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:onPayResp('" + safeParam + "')");
            }
        });
    }

    /**
     * Clears the selected state on every button, then selects both the icon and the label of the
     * given one.
     */
    private void selectTabItem(View view) {
        GenseeLog.i(TAG, "selectTabItem item index:" + floatBtnsLy.indexOfChild(view));
        for (int count = 0; count < floatBtnsLy.getChildCount(); count++) {
            floatBtnsLy.getChildAt(count).findViewById(R.id.tab_item_tv).setSelected(false);
            floatBtnsLy.getChildAt(count).findViewById(R.id.tab_item_iv).setSelected(false);
        }
        view.findViewById(R.id.tab_item_tv).setSelected(true);
        view.findViewById(R.id.tab_item_iv).setSelected(true);
    }

    public void onLoginSuccess(LoginInfoEntity loginInfoEntity) {
        this.isLogined = true;
        // Only the first call after a reset shows the tab bar and starts the notification fetch,
        // which in turn starts the hourly timer.
        if (isFirstLoginSuccess) {
            getLoginInfo();
            setBottomViewVisible(true);
            getNofications();
            isFirstLoginSuccess = false;
        }
    }

    private void getNofications() {
        LoginInfoEntity info = getLoginInfo();
        if (info == null) {
            return;
        }
        Map<String, String> reqHead = new HashMap<String, String>();
        // The stored login cookies are sent by hand, because this request does not go through the
        // WebView.
        reqHead.put("Cookie", info.getCookies());
        NetManager.getIns().getNotifications(reqHead, new NetManager.IHttpCallback() {
            @Override
            public void onHttpCallback(final BaseEntity baseEntity) {
                if (checkResp(baseEntity, false)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRedPointVisible(((NotificationEntity) baseEntity).getCounts() > 0);
                        }
                    });
                }
                // The timer starts whether the request succeeds or fails; startTimer does nothing
                // when one is already running, so the hourly re-fetch never stacks timers.
                startTimer();
            }

            @Override
            public void onConnectErr(int resId) {
                startTimer();
            }
        });
    }

    public void onLogoutResp(final String exitTo) {
        GenseeLog.i(TAG, "onLogoutResp exitTo:" + exitTo);
        this.isLogined = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout clears the stored login, stops polling, re-arms onLoginSuccess and
                // selects the first tab. An exitTo of "1" opens JoinSelectActivity and finishes;
                // "2" hides the tab bar.
                isFirstLoginSuccess = true;
                stopTimer();
                PreferUtil.getIns().putObject("KEY_LOGIN_INFO", null);
                loginInfoEntity = null;
                selectFirstTab();
                if (!TextUtils.isEmpty(exitTo)) {
                    if (exitTo.equals("1")) {
                        Intent intent = new Intent(PagesActivity.this, JoinSelectActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (exitTo.equals("2")) {
                        setBottomViewVisible(false);
                    }
                }
            }
        });
    }


    /***************************************************************************
     * 间隔内连续按两次返回键退出
     ****************************************************************************/
    long nLastTimeStamp = 0;
    /**
     * Set once exit has begun; later back presses are then ignored.
     */
    private boolean bExitFlag = false;
    private int nExitInterval = 2000;

    @Override
    public void onBackPressed() {
        if (!bExitFlag) {
            Calendar ca = Calendar.getInstance();
            long nCurTimeStamp = ca.getTimeInMillis();

            // Example: a press at 10000 ms with the last press at 0 only shows the toast; a press
            // at 11500 is within 2000 ms of it and exits.
            if (nCurTimeStamp - nLastTimeStamp <= nExitInterval) {
                GenseeToast.cancelToast();
                bExitFlag = true;
                exitApp();
            }
            GenseeToast.showToast(this, getString(R.string.tap_to_exit_app),
                    nExitInterval, false, R.drawable.exit_bg, 0);
            nLastTimeStamp = nCurTimeStamp;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieManager.getInstance();
        stopTimer();
        // Clears the static listener so a finished download no longer calls back into this
        // destroyed activity.
        HttpDownloadProxy.onTabIconDownloadListener = null;
        // Drops a pending init message and the load timeout, so neither runs after destruction.
        mInitHandler.removeMessages(MSG_INIT_UI);
        loadErrView.removeCallbacks(showErrView);
        if (webView != null) {
            // The web view is detached from its parent before being destroyed.
            mViewParent.removeView(webView);
            webView.destroy();
        }
    }

    /**
     * The first run and every later one come 3,600,000 ms (one hour) apart. Runs happen on the
     * Timer thread, and getNofications posts its own view updates.
     */
    private void startTimer() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getNofications();
            }
        }, 1000 * 60 * 60, 1000 * 60 * 60);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created on the main thread with the no-argument constructor, so its messages run on the main
     * looper.
     */
    private Handler mInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UI:
                    initWebView();
                    initData();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Load timeout: fires 15 s after setUpErrLoad unless onPageFinished removes it first; it stops
     * the load and shows the retry view.
     */
    private Runnable showErrView = new Runnable() {
        @Override
        public void run() {
            isLoadErr = true;
            webView.stopLoading();
            showLoadErrView(true);
            setLoadErrViewEnabled(true);
            GenseeLog.i(TAG, "showErrView run load timeout " + webView.getUrl());
        }
    };
    private static final int LOAD_TIMEOUT = 15 * 1000;
    private View loadErrView;
    private boolean isLoadErr = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loadErrView) {
            // The retry view is disabled until onPageFinished or the timeout enables it again, so
            // repeated taps cannot stack reloads.
            setLoadErrViewEnabled(false);
            setUpErrLoad();
            webView.reload();
            GenseeLog.i(TAG, "reload " + webView.getUrl());
        }
    }

    private void setLoadErrViewEnabled(boolean enabled) {
        loadErrView.setEnabled(enabled);
    }

    /**
     * Showing the error view also shows the change-school button, so the user can leave a school
     * whose pages fail.
     */
    private void showLoadErrView(boolean isShow) {
        GenseeLog.i(TAG, "showLoadErrView isShow = " + isShow);
        if (isShow) {
            if (loadErrView.getVisibility() != View.VISIBLE) {
                loadErrView.setVisibility(View.VISIBLE);
            }
            //加载错误页面
            changeSchoolHolder.show(true);
        } else {
            if (loadErrView.getVisibility() == View.VISIBLE) {
                loadErrView.setVisibility(View.GONE);
            }
        }
    }

    private void setUpErrLoad() {
        isLoadErr = false;
        // Every call posts another copy; the removeCallbacks in onPageFinished cancels all pending
        // copies at once.
        loadErrView.postDelayed(showErrView, LOAD_TIMEOUT);
    }

    public void cleanWebViewData() {
        if (webView != null) {
            // Passing true also deletes the cached files on disk.
            webView.clearCache(true);
        }
    }
}
