/*
 * ValueProvider returning DeviceInfo.getOsVersion(); create builds a new instance on each call
 * even though the class holds no state.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class OsVersionSupplier implements ValueProvider {
    public static OsVersionSupplier create() {
        return new OsVersionSupplier();
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getOsVersion();
    }
}
