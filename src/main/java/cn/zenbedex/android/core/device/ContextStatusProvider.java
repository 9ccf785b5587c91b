package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ContextStatusProvider implements ValueProvider {
    public Context context;

    public ContextStatusProvider(Context context) {
        this.context = context;
    }

    public static ContextStatusProvider create(Context context) {
        return new ContextStatusProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getContextStatus(context);
    }

}
