package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;
import cn.zenbedex.android.core.appscan.FileUtils;

/**
 * 读取存储中的设备id副本(DeviceIdStore的0号槽)
 */
public class FileIdFetcher extends AbstractInfoCollector {
    public static final String SOURCE = "file";
    public String value;

    public FileIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    public void refresh() {
        try {
            value = FileUtils.readFromStorage(context, 0);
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
