/*
 * Forwards a successful service connection to the owning collector's onServiceConnected. Any
 * Throwable raised there is caught, and the owner is reported as finished, but only when it has a
 * callback. A failed connection therefore still ends that source's collection. Disconnects are
 * ignored.
 */
package cn.zenbedex.android.collector.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceConnectionHandler implements ServiceConnection {
    public final BaseServiceCollector owner;

    public ServiceConnectionHandler(BaseServiceCollector owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(final ComponentName name,
                                   final IBinder service) {
        try {
            this.owner.onServiceConnected(name, service);
        } catch (Throwable e) {
            if (this.owner.callback != null) {
                BaseServiceCollector.reportCollected(this.owner);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
