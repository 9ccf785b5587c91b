/*
 * Context-bound ValueProvider returning DeviceInfo.getTargetSdk for the context fixed at
 * construction; create is a plain factory for the same constructor.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class TargetSdkSupplier implements ValueProvider {
    public final Context context;

    public TargetSdkSupplier(Context context) {
        this.context = context;
    }

    public static TargetSdkSupplier create(Context context) {
        return new TargetSdkSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getTargetSdk(context);
    }
}
