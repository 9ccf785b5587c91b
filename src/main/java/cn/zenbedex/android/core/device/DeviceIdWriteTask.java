package cn.zenbedex.android.core.device;

import android.content.Context;

public class DeviceIdWriteTask implements Runnable {
    public final DeviceIdStore helper;
    public final Context context;

    public DeviceIdWriteTask(DeviceIdStore helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            DeviceIdStore.saveValue(this.context, DeviceIdStore.getCachedValue(this.helper));
            DeviceIdStore.saveFileValue(this.context, DeviceIdStore.getCachedValue(this.helper));
            DeviceIdStore.writeSettingsValue(this.context, DeviceIdStore.getCachedValue(this.helper));
        } catch (Exception e) {
        }
    }
}
