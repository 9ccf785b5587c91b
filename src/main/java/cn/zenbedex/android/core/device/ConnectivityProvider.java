/*
 * Wraps a Context and ConnectivityManager as a ValueProvider. Nothing is cached, so each getValue
 * call asks DeviceInfo.getConnectivityInfo for fresh connectivity info.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class ConnectivityProvider implements ValueProvider {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public ConnectivityProvider(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    public static ConnectivityProvider create(Context context, ConnectivityManager connectivityManager) {
        return new ConnectivityProvider(context, connectivityManager);
    }

    @Override
    public Object getValue() {
        // Result type is whatever DeviceInfo returns, exposed as Object.
        return DeviceInfo.getConnectivityInfo(context, connectivityManager);
    }
}
