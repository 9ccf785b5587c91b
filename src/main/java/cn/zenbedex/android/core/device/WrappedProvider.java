package cn.zenbedex.android.core.device;

import cn.zenbedex.android.collector.InfoCollector;
import cn.zenbedex.android.core.callback.ValueProvider;

public final class WrappedProvider implements ValueProvider {
    public InfoCollector delegate;

    public WrappedProvider(InfoCollector delegate) {
        this.delegate = delegate;
    }

    public static WrappedProvider create(InfoCollector delegate) {
        return new WrappedProvider(delegate);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getCollectorInfo(delegate);
    }

}
