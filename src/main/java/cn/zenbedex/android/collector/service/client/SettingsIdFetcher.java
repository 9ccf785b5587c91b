package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 从系统设置读取ANDROID_ID
 */
public class SettingsIdFetcher extends AbstractInfoCollector {
    public static final String SOURCE = "settings";
    public String value;

    public SettingsIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    public void refresh() {
        try {
            value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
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
