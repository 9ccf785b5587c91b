/*
 * Activity that routes notification taps, both when it is created and when an existing instance
 * gets onNewIntent. Without "data", it opens the app through the rong push_message URI with an
 * empty token, but only when no other activity of the app exists. Otherwise it passes the payload
 * to NotificationHandler with type 9 and posts a deferred launch through the same URI. That launch
 * adds "isInkePush" and "link" when the payload has a non-empty link. Every path ends with finish.
 */
package com.talrivan.cupid.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.quavatro.ikpush.handler.notification.NotificationHandler;
import com.quavatro.ikpush.utils.PushUtils;

import org.json.JSONObject;

public class OppoPushDispatcher0 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide the title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // dispatch push data
        handlePushIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new intent is passed in directly
        // instead of being read from getIntent().
        handlePushIntent(intent);
    }

    public final void handlePushIntent(Intent intent) {
        final String data = intent.getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            if (PushUtils.noOtherActivity(this)) {
                Intent appIntent = new Intent();
                appIntent.setAction(Intent.ACTION_VIEW);
                appIntent.addCategory(Intent.CATEGORY_DEFAULT);
                String token = "";
                appIntent.setData(Uri.parse(String.format("rong://%s/push_message/%s", getPackageName(), token)));
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(appIntent);
            }
            this.finish();
            return;
        }
        NotificationHandler.handle(this, 9, data);
        // Deferred to a later main-thread message, so the launch runs after onCreate or
        // onNewIntent has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Cold or with the app running, the tap opens MainActivity through the rong
                // push_message URI, with the link when the payload has one.
                // 解析数据打开对应页面
                try {
                    // A payload that is not JSON throws here, so nothing is launched; finish still
                    // runs after the catch.
                    JSONObject dataJsonObject = new JSONObject(data);
                    String link = dataJsonObject.optString("link");
                    Intent appIntent = new Intent();
                    appIntent.setAction(Intent.ACTION_VIEW);
                    appIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    String token = "";
                    appIntent.setData(Uri.parse(String.format("rong://%s/push_message/%s", getPackageName(), token)));
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Link extras are added only when non-empty; otherwise the launch carries the
                    // bare URI.
                    if (!TextUtils.isEmpty(link)) {
                        Log.e("OppoPushDispatcher", "收到通知类型消息 link is not Empty");
                        appIntent.putExtra("isInkePush", true);
                        appIntent.putExtra("link", link);
                    }
                    startActivity(appIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("OppoPushDispatcher", "收到通知消息解析失败~ " + Log.getStackTraceString(e));
                }

                // Placed after the try/catch, so the activity closes whether or not the launch
                // succeeded.
                OppoPushDispatcher0.this.finish();
            }
        });
    }
}
