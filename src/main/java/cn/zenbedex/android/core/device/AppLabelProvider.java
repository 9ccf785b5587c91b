/*
 * Each getValue reloads the label from ApplicationInfo through the package manager and converts
 * the CharSequence to a String.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class AppLabelProvider implements ValueProvider {
    public final Context context;

    public AppLabelProvider(Context context) {
        this.context = context;
    }

    public static AppLabelProvider create(Context context) {
        return new AppLabelProvider(context);
    }

    @Override public Object getValue() {
        return DeviceInfo.getAppLabel(context);
    }

}
