/*
 * Reads the level on demand through DeviceInfo.getBatteryLevel, which takes EXTRA_LEVEL from the
 * sticky battery intent and gives -1 when either the intent or the extra is missing.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class BatteryLevelProvider implements ValueProvider {
    public Context context;

    public BatteryLevelProvider(Context context) {
        this.context = context;
    }

    public static BatteryLevelProvider create(Context context) {
        return new BatteryLevelProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getBatteryLevel(context);
    }

}
