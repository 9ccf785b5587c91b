package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ContextCountProvider implements ValueProvider {
    public Context context;

    public ContextCountProvider(Context context) {
        this.context = context;
    }

    public static ContextCountProvider create(Context context) {
        return new ContextCountProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getContextCount(context);
    }

}
