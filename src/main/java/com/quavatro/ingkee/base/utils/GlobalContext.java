/*
 * Static holder for the app context with two sources. setAppContext stores the application context
 * of any Context. getAppContext prefers that value and falls back to the Application passed to
 * setApplication. The convenience getters dereference the result, so one of the setters must run
 * first.
 */
package com.quavatro.ingkee.base.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 全局 Context，由 Application 在主进程启动时设置
 */
public final class GlobalContext {
    private static Context sAppContext;
    private static Application sApplication;

    public static void setAppContext(Context context) {
        // Falls back to the given context itself when getApplicationContext returns null.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Context getAppContext() {
        return sAppContext != null ? sAppContext : sApplication;
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static PackageManager getPackageManager() {
        return getAppContext().getPackageManager();
    }

    public static ContentResolver getContentResolver() {
        return getAppContext().getContentResolver();
    }
}
