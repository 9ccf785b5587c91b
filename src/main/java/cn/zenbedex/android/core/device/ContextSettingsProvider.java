package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ContextSettingsProvider implements ValueProvider {
    public Context context;

    public ContextSettingsProvider(Context context) {
        this.context = context;
    }

    public static ContextSettingsProvider create(Context context) {
        return new ContextSettingsProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getSettingsInfo(context);
    }

}
