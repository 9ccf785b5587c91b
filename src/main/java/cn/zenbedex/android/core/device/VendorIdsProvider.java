/*
 * ValueProvider that hands its InfoCollector to DeviceInfo.getVendorIds on each getValue call, so
 * vendor ids are gathered through whichever collector was supplied at construction.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.collector.InfoCollector;
import cn.zenbedex.android.core.callback.ValueProvider;

public final class VendorIdsProvider implements ValueProvider {
    public InfoCollector delegate;

    public VendorIdsProvider(InfoCollector delegate) {
        this.delegate = delegate;
    }

    public static VendorIdsProvider create(InfoCollector delegate) {
        return new VendorIdsProvider(delegate);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getVendorIds(delegate);
    }

}
