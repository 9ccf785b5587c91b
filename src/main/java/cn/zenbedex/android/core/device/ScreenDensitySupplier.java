/*
 * Defers the screen density lookup: the supplier captures a Context now and calls
 * DeviceInfo.getScreenDensity with it each time getValue runs, returning the result as an Object.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方: 屏幕密度dpi。
 *
 * <p>调用 {@code DeviceInfo.getScreenDensity(Context)}。实现方式与 {@link PackageNameSupplier}
 * 相同，持有 Context，通过 {@link #of(Context)} 创建实例。
 */
public final class ScreenDensitySupplier implements ValueProvider {
    /**
     * Unlike in PackageNameSupplier this field is not final, so reassigning it changes the Context
     * that later getValue calls use.
     */
    public Context context;

    public ScreenDensitySupplier(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link ScreenDensitySupplier}
     */
    public static ScreenDensitySupplier of(Context context) {
        return new ScreenDensitySupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getScreenDensity(context);
    }
}
