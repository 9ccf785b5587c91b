package com.talrivan.cupid.push;

import app.cupid.plugin.push.PushLinkData;
import app.cupid.plugin.push.PushLinkExtractor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.push.platform.mi.MiMessageReceiver;

public class LxXMPushMessageReceiver extends MiMessageReceiver {

    public static final String TAG = "LxXMPushMessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // Gson returns null for null or empty content and throws on content that is not a JSON
        // object; either way data stays null and the app is still opened.
        PushLinkData data = null;
        try {
            data = new Gson().fromJson(miPushMessage.getContent(), PushLinkData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String token = miPushMessage.getContent();
        intent.setData(Uri.parse(String.format("rong://%s/push_message/%s", context.getPackageName(), token)));
        if (data != null && !TextUtils.isEmpty(data.getLinkValue())) {
            // A non-empty link is both stored in PushLinkExtractor and passed as the "appData"
            // extra, in the {"data": link} form that PushLinkExtractor parses.
            PushLinkExtractor.getInstance().setLink(data.getLinkValue());
            JPushModel model = new JPushModel();
            model.data = data.getLinkValue();
            intent.putExtra("appData", new Gson().toJson(model));
        }
        // Required because this context is a receiver, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
