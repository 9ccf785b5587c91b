package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ContextDataSupplier implements ValueProvider {
    public final Context context;

    public ContextDataSupplier(Context context) {
        this.context = context;
    }

    public static ContextDataSupplier create(Context context) {
        return new ContextDataSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getContextData(context);
    }
}
