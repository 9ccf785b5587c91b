package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class DefaultProvider implements ValueProvider {
    public static DefaultProvider instance = new DefaultProvider();

    public static DefaultProvider getInstance() {
        return instance;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getDefaultInfo();
    }

}
