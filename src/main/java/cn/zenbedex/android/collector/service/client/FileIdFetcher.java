/*
 * Each refresh reads slot 0 through FileUtils.readFromStorage and reports the result under the
 * source name "file". Storing the value and invoking the callback follow LocalIdFetcher.refresh.
 */
package cn.zenbedex.android.collector.service.client;

import android.content.Context;

import cn.zenbedex.android.collector.service.CollectorCallback;
import cn.zenbedex.android.core.appscan.FileUtils;

/**
 * 读取存储中的设备id副本(DeviceIdStore的0号槽)
 */
public class FileIdFetcher extends LocalIdFetcher {
    public static final String SOURCE = "file";

    public FileIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    protected String readId() throws Exception {
        return FileUtils.readFromStorage(context, 0);
    }

    @Override
    public String getInfoSource() {
        return SOURCE;
    }
}
