// Stand-in for the Rong push SDK's Xiaomi receiver: the Mi push SDK's click broadcast, handed to
// onNotificationMessageClicked with its MiPushMessage.
package io.rong.push.platform.mi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * Extends BroadcastReceiver directly, while the SDK's receiver extends the Mi push SDK's
 * PushMessageReceiver.
 */
public class MiMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message != null) {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
