/*
 * Wraps DeviceInfo.getPackageName in a ValueProvider, so the package name can be asked for later
 * through the common getValue call, using the Context captured when the supplier was built.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方: 应用包名。
 *
 * <p>持有构造时传入的 {@link Context}，调用时直接将其传递给
 * {@code DeviceInfo.getPackageName(Context)} 以获取值。
 */
public final class PackageNameSupplier implements ValueProvider {
    /**
     * Final, so every getValue call on one instance reads from the same Context.
     */
    public final Context context;

    public PackageNameSupplier(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link PackageNameSupplier}
     */
    public static PackageNameSupplier of(Context context) {
        return new PackageNameSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getPackageName(context);
    }
}
