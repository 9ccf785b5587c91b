package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ContextLongSupplier implements ValueProvider {
    public final Context context;

    public ContextLongSupplier(Context context) {
        this.context = context;
    }

    public static ContextLongSupplier create(Context context) {
        return new ContextLongSupplier(context);
    }

    public Long getLongValue() {
        return DeviceInfo.getContextLongValue(context);
    }

    @Override
    public Object getValue() {
        return getLongValue();
    }
}
