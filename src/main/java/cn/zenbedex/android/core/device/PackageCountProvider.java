/*
 * Context-bound ValueProvider that returns DeviceInfo.getPackageCount for the context given at
 * construction.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class PackageCountProvider implements ValueProvider {
    /**
     * Public and not final, so getValue uses whatever context this field holds when it runs.
     */
    public Context context;

    public PackageCountProvider(Context context) {
        this.context = context;
    }

    public static PackageCountProvider create(Context context) {
        return new PackageCountProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getPackageCount(context);
    }

}
