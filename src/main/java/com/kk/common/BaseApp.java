/*
 * Keeps the Application in a static field and sets Logger's debug flag.
 */
package com.kk.common;

import android.app.Application;

public class BaseApp {
    public static Application sApp;

    public static void attach(Application app, boolean debug) {
        sApp = app;
        Logger.DEBUG = debug;
    }
}
