/*
 * Tracks whether any Activity is started by counting onActivityStarted and onActivityStopped on
 * the registered Application. Every listener is notified when the count moves from 0 to 1
 * (foreground) or from 1 to 0 (background). attach may be called repeatedly: each call adds its
 * listener, but lifecycle callbacks are registered only when the application differs from the last
 * one.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import android.app.Activity;
import android.app.Application;

import com.quavatro.inke.base.track.utils.ActivityLifecycleCallbacksAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按已启动的 Activity 数判断前后台，切换时回调所有监听
 */
public class AppStatusHelper {

    public interface AppStatusChangedListener {
        void onChanged(boolean foreground);
    }

    /**
     * Copy-on-write so notifyChanged can iterate while attach adds listeners. A listener attached
     * twice is notified twice.
     */
    private static final List<AppStatusChangedListener> sListeners = new CopyOnWriteArrayList<>();
    private static Application sApplication;
    private static int sStartedCount = 0;

    public static boolean isForeground() {
        return sStartedCount > 0;
    }

    public static synchronized void attach(Application application, AppStatusChangedListener listener) {
        sListeners.add(listener);
        if (sApplication == application) {
            return;
        }
        sApplication = application;
        // The count is reset for a new application. Example: A starts (0 to 1, foreground), B
        // starts (2), A stops (1), B stops (0, background).
        sStartedCount = 0;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (sStartedCount++ == 0) {
                    notifyChanged(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The greater-than-zero guard keeps the count from going negative when stops
                // arrive without matching starts.
                if (sStartedCount > 0 && --sStartedCount == 0) {
                    notifyChanged(false);
                }
            }

        });
    }

    private static void notifyChanged(boolean foreground) {
        for (AppStatusChangedListener listener : sListeners) {
            listener.onChanged(foreground);
        }
    }
}
