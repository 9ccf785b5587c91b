/*
 * Context-bound ValueProvider whose getValue returns the install time that
 * DeviceInfo.getInstallTime reads for the held context.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class InstallTimeSupplier implements ValueProvider {
    public final Context context;

    public InstallTimeSupplier(Context context) {
        this.context = context;
    }

    public static InstallTimeSupplier create(Context context) {
        return new InstallTimeSupplier(context);
    }

    /**
     * Typed accessor that getValue delegates to, so both calls return the same value.
     */
    public Long getInstallTime() {
        return DeviceInfo.getInstallTime(context);
    }

    @Override
    public Object getValue() {
        return getInstallTime();
    }
}
