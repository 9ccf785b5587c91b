/*
 * Defers the check to getValue, which reads Settings.Global.ADB_ENABLED through
 * DeviceInfo.getAdbEnabled on every call and returns 0 when the setting is absent.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class AdbEnabledProvider implements ValueProvider {
    public Context context;

    public AdbEnabledProvider(Context context) {
        this.context = context;
    }

    public static AdbEnabledProvider create(Context context) {
        return new AdbEnabledProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getAdbEnabled(context);
    }

}
