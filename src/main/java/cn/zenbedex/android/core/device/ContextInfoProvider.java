package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ContextInfoProvider implements ValueProvider {
    public Context context;

    public ContextInfoProvider(Context context) {
        this.context = context;
    }

    public static ContextInfoProvider create(Context context) {
        return new ContextInfoProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getContextDetail(context);
    }

}
