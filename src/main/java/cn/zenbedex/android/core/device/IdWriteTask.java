/*
 * Runnable that encrypts one device id separately for each target and writes the results to prefs,
 * the internal files directory and storage, in that order.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

/**
 * 把设备id加密后写回三个来源: 1 Prefs, 2 files目录, 3 存储
 */
public class IdWriteTask implements Runnable {
    public final Context context;
    public final String id;

    public IdWriteTask(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void run() {
        // A single try wraps all three writes, so an exception in one skips every write after it
        // and nothing is reported to the caller.
        try {
            DeviceIdResolver.saveToPrefs(context, DeviceIdResolver.encrypt(1, id));
            DeviceIdResolver.saveToInternal(context, DeviceIdResolver.encrypt(2, id));
            DeviceIdResolver.saveToStorage(context, DeviceIdResolver.encrypt(3, id));
        } catch (Exception e) {
        }
    }
}
