/*
 * Reads ApplicationInfo.dataDir on demand through DeviceInfo.getDataDir, using the Context fixed
 * at construction.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class DataDirSupplier implements ValueProvider {
    public final Context context;

    public DataDirSupplier(Context context) {
        this.context = context;
    }

    public static DataDirSupplier create(Context context) {
        return new DataDirSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getDataDir(context);
    }
}
