package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ServiceSingletonProvider implements ValueProvider {
    public static ServiceSingletonProvider instance = new ServiceSingletonProvider();

    public static ServiceSingletonProvider getInstance() {
        return instance;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getServiceInfo();
    }

}
