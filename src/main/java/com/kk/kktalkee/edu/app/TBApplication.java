/*
 * Runs once per process before any screen is shown. It stores the application context in a static
 * field, then sets up BaseApp, the kit's preferences and the image loader with default settings.
 */
package com.kk.kktalkee.edu.app;

import android.app.Application;
import android.content.Context;

import com.gensee.utils.PreferUtil;
import com.kk.common.BaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：全局初始化
 */
public class TBApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        BaseApp.attach(this, true);
        PreferUtil.initPref(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
