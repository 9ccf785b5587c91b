/*
 * Context-bound ValueProvider that returns DeviceInfo.getTotalMemory for its context each time
 * getValue is called; create does the same as the constructor.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class TotalMemoryProvider implements ValueProvider {
    public Context context;

    public TotalMemoryProvider(Context context) {
        this.context = context;
    }

    public static TotalMemoryProvider create(Context context) {
        return new TotalMemoryProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getTotalMemory(context);
    }

}
