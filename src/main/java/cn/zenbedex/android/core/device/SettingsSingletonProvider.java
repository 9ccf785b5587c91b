package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class SettingsSingletonProvider implements ValueProvider {
    public static SettingsSingletonProvider instance = new SettingsSingletonProvider();

    public static SettingsSingletonProvider getInstance() {
        return instance;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getSingletonSettingsInfo();
    }

}
