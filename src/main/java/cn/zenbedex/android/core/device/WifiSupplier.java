/*
 * Exposes Wi-Fi information through the ValueProvider interface, keeping a Context and WifiManager
 * and handing both to DeviceInfo.getWifiValue whenever a value is requested.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class WifiSupplier implements ValueProvider {
    public final Context context;
    public final WifiManager wifiManager;

    public WifiSupplier(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        this.context = context;
    }

    public static WifiSupplier create(Context context, WifiManager wifiManager) {
        return new WifiSupplier(context, wifiManager);
    }

    @Override
    public Object getValue() {
        // Nothing is cached, so every call recomputes the value.
        return DeviceInfo.getWifiValue(context, wifiManager);
    }
}
