/*
 * The lookup is deferred to getValue, which goes through DeviceInfo.getAppVersion to
 * EnvironmentInfo with the stored context. The field is not final, so reassigning it changes what
 * later calls read.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方: 应用包名与版本名。
 *
 * <p>与 {@link PackageNameSupplier} 结构相同，调用 {@code DeviceInfo.getAppVersion(Context)}。
 */
public final class AppVersionSupplier implements ValueProvider {
    public Context context;

    public AppVersionSupplier(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link AppVersionSupplier}
     */
    public static AppVersionSupplier of(Context context) {
        return new AppVersionSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getAppVersion(context);
    }
}
