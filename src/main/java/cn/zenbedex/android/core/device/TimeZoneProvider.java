/*
 * Stateless ValueProvider for DeviceInfo.getTimeZone(); one shared instance is exposed through
 * both getInstance and the public static field.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class TimeZoneProvider implements ValueProvider {
    public static TimeZoneProvider instance = new TimeZoneProvider();

    public static TimeZoneProvider getInstance() {
        return instance;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getTimeZone();
    }

}
