/*
 * Stateless and Context-free, so one shared object serves every profile build; each call reads
 * Build.FINGERPRINT afresh.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class BuildFingerprintProvider implements ValueProvider {
    public static BuildFingerprintProvider instance = new BuildFingerprintProvider();

    public static BuildFingerprintProvider getInstance() {
        return instance;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getBuildFingerprint();
    }

}
