package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 读取同SDK应用以粘性广播发布的设备id
 */
public class BroadcastIdFetcher extends AbstractInfoCollector {
    public static final String SOURCE = "broadcast";
    public static final String ACTION = "cn.zenbedex.android.action.DEVICE_ID";
    public static final String EXTRA_ID = "id";
    public String value;

    public BroadcastIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    public void refresh() {
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(ACTION));
            value = intent == null ? null : intent.getStringExtra(EXTRA_ID);
        } catch (Exception e) {
            addError(e);
        }
        if (callback != null) {
            callback.onCollected(this);
        }
    }

    @Override
    public String getInfoSource() {
        return SOURCE;
    }

    @Override
    public String getDeviceId() {
        return value;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(value);
    }

    @Override
    public String getPackageName() {
        return null;
    }
}
