package com.quavatro.ingkee.ikdnsoptimize.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 按已启动的 Activity 数判断前后台，切换时回调
 */
public class AppStatusHelper {

    public interface AppStatusChangedListener {
        void onChanged(boolean foreground);
    }

    private static int sStartedCount = 0;

    public static boolean isForeground() {
        return sStartedCount > 0;
    }

    public static void attach(Application application, final AppStatusChangedListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (sStartedCount++ == 0) {
                    listener.onChanged(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (sStartedCount > 0 && --sStartedCount == 0) {
                    listener.onChanged(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
