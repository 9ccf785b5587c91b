package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class NoArgSupplier implements ValueProvider {
    public static NoArgSupplier create() {
        return new NoArgSupplier();
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getDefaultValue();
    }
}
