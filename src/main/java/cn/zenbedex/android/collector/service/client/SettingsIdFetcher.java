/*
 * Each refresh reads Settings.Secure.ANDROID_ID through the content resolver and reports it under
 * "settings". A null or empty result makes isEnabled false.
 */
package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.provider.Settings;

import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 从系统设置读取ANDROID_ID
 */
public class SettingsIdFetcher extends LocalIdFetcher {
    public static final String SOURCE = "settings";

    public SettingsIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    protected String readId() throws Exception {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getInfoSource() {
        return SOURCE;
    }
}
