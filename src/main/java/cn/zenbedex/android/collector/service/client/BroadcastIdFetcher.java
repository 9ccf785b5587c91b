/*
 * Reads an ID from the sticky broadcast for ACTION. Registering a null receiver returns the last
 * sticky Intent without subscribing, and its "id" extra becomes the value. If no such broadcast
 * exists the result is null, which LocalIdFetcher reports as disabled.
 */
package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 读取同SDK应用以粘性广播发布的设备id
 */
public class BroadcastIdFetcher extends LocalIdFetcher {
    public static final String SOURCE = "broadcast";
    public static final String ACTION = "cn.zenbedex.android.action.DEVICE_ID";
    public static final String EXTRA_ID = "id";

    public BroadcastIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    protected String readId() throws Exception {
        Intent intent = context.registerReceiver(null, new IntentFilter(ACTION));
        return intent == null ? null : intent.getStringExtra(EXTRA_ID);
    }

    @Override
    public String getInfoSource() {
        return SOURCE;
    }
}
