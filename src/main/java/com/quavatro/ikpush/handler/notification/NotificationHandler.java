/*
 * Parses a clicked notification's JSON payload and logs the channel with the payload's link field.
 * The result only reports whether parsing succeeded; nothing else is done here.
 */
package com.quavatro.ikpush.handler.notification;

import android.content.Context;

import com.quavatro.ingkee.logger.IKLog;

import org.json.JSONObject;

/**
 * 厂商通知点击的统一入口：channelNo 为推送通道（8 华为，9 OPPO），data 为通知携带的 JSON
 */
public final class NotificationHandler {
    public static final String TAG = "NotificationHandler";

    /** 返回通知数据能否解析 */
    public static boolean handle(Context context, int channelNo, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optString yields "" when link is absent, so such a payload still counts as handled.
            IKLog.i(TAG, "notification clicked, channel = " + channelNo + ", link = " + json.optString("link"));
            return true;
        } catch (Exception e) {
            IKLog.e(TAG, "notification data invalid, channel = " + channelNo);
            return false;
        }
    }
}
