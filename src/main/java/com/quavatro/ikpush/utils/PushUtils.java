/*
 * Asks ActivityManager about the app's own tasks to decide whether the given activity is all the
 * app is showing.
 */
package com.quavatro.ikpush.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

public final class PushUtils {
    /**
     * 应用当前没有其他界面：该 Activity 是任务栈根，且应用没有其他有界面的任务，即冷启动
     */
    public static boolean noOtherActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                // Another task of this app holding at least one activity means the app was already
                // open.
                if (info.taskId != activity.getTaskId() && info.numActivities > 0) {
                    return false;
                }
            }
        }
        // Without an ActivityManager the decision rests on isTaskRoot alone.
        return activity.isTaskRoot();
    }
}
