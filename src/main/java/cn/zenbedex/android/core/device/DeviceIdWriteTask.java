/*
 * Runnable that reads a DeviceIdStore's cached value and saves it to preferences, a file and
 * storage through DeviceIdStore's static helpers.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

public class DeviceIdWriteTask implements Runnable {
    public final DeviceIdStore store;
    public final Context context;

    public DeviceIdWriteTask(DeviceIdStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        // Any exception silently stops the remaining saves, so a failed prefs write skips the file
        // and storage writes.
        try {
            DeviceIdStore.savePrefValue(this.context, DeviceIdStore.getCachedValue(this.store));
            DeviceIdStore.saveFileValue(this.context, DeviceIdStore.getCachedValue(this.store));
            DeviceIdStore.saveStorageValue(this.context, DeviceIdStore.getCachedValue(this.store));
        } catch (Exception e) {
        }
    }
}
