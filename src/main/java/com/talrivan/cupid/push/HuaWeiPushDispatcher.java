/*
 * Activity opened by a notification tap with the payload in the "data" extra. It passes the
 * payload to NotificationHandler with type 8, then reads its "link" field. If no other activity of
 * the app exists, it starts LauncherActivity; otherwise it resumes MainActivity's task. Both paths
 * add the extras "isInkePush" and "link" and then finish. With no data, it only starts
 * LauncherActivity when no other activity is alive, then finishes.
 */
package com.talrivan.cupid.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.talrivan.cupid.LauncherActivity;
import com.talrivan.cupid.MainActivity;
import com.quavatro.ikpush.handler.notification.NotificationHandler;
import com.quavatro.ikpush.utils.PushUtils;

import org.json.JSONObject;

public class HuaWeiPushDispatcher extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set full screen
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // dispatch push data
        dispatchPushData();
    }

    public final void dispatchPushData() {
        String data = getIntent().getStringExtra("data");
        // An empty or missing payload has nothing to route, so at most the app is started plainly.
        if (TextUtils.isEmpty(data)) {
            if (PushUtils.noOtherActivity(this)) {
                Intent intent = new Intent(this, LauncherActivity.class);
                startActivity(intent);
            }
            this.finish();
            return;
        }

        // 解析数据处理是否需要展示
        NotificationHandler.handle(this, 8, data);

        // 解析数据打开对应页面
        try {
            JSONObject dataJsonObject = new JSONObject(data);
            // A missing "link" gives "", so the link extra can be an empty string.
            String link = dataJsonObject.optString("link");
            // No other activity means a cold start, so the app goes through LauncherActivity;
            // otherwise MainActivity's existing task is brought forward.
            if (PushUtils.noOtherActivity(this)) {
                Log.e("HuaWeiPushDispatcher", "收到通知类型消息 link is not Empty");
                Intent intent = new Intent(this, LauncherActivity.class);
                intent.putExtra("isInkePush", true);
                intent.putExtra("link", link);
                startActivity(intent);
            } else {
                Intent appIntent = new Intent(Intent.ACTION_MAIN);
                appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                appIntent.setComponent(new ComponentName(this, MainActivity.class));
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                appIntent.putExtra("isInkePush", true);
                appIntent.putExtra("link", link);
                startActivity(appIntent);
            }
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HuaWeiPushDispatcher", "收到通知消息解析失败~ " + Log.getStackTraceString(e));
            // The activity finishes on every path, including a parse failure, so it never stays
            // open.
            this.finish();
        }
    }
}
