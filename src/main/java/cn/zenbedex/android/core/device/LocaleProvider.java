/*
 * Stateless ValueProvider returning DeviceInfo.getLocale(); since it holds no fields, the one
 * shared instance from getInstance serves every caller.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class LocaleProvider implements ValueProvider {
    public static LocaleProvider instance = new LocaleProvider();

    public static LocaleProvider getInstance() {
        return instance;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getLocale();
    }

}
