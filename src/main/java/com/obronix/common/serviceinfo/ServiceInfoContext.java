/*
 * Static holder for the Application. getAppContext returns null until setAppContext has run.
 */
package com.obronix.common.serviceinfo;

import android.app.Application;
import android.content.Context;

public class ServiceInfoContext {
    private static Application sApplication;

    public static void setAppContext(Application application) {
        sApplication = application;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
