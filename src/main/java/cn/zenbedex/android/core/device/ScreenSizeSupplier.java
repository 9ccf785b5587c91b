/*
 * Defers the screen size lookup by holding a Context and passing it to DeviceInfo.getScreenSize on
 * every getValue call; no result is kept between calls.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方: 屏幕像素宽x高。
 *
 * <p>调用 {@code DeviceInfo.getScreenSize(Context)}。与 {@link PackageNameSupplier} 相同语义，
 * 持有 Context 并通过 {@link #of(Context)} 创建实例。
 */
public final class ScreenSizeSupplier implements ValueProvider {
    /**
     * Public and not final; getValue reads it at call time, so a reassigned Context takes effect
     * on the next call.
     */
    public Context context;

    public ScreenSizeSupplier(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link ScreenSizeSupplier}
     */
    public static ScreenSizeSupplier of(Context context) {
        return new ScreenSizeSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getScreenSize(context);
    }
}
