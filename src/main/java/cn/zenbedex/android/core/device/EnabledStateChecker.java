package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class EnabledStateChecker implements ValueProvider {
    public static EnabledStateChecker instance = new EnabledStateChecker();

    public static EnabledStateChecker getInstance() {
        return instance;
    }

    public Boolean isEnabled() {
        return DeviceInfo.checkEnabled();
    }

    @Override
    public Object getValue() {
        return isEnabled();
    }

}
