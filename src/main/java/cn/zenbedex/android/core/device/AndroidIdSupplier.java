/*
 * Nothing is queried at construction; every getValue asks Settings.Secure again through
 * DeviceInfo.getAndroidId. A null from the platform passes straight through, and DeviceInfo.fill
 * still records it with enabled set to true.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方: ANDROID_ID。
 *
 * <p>调用 {@code DeviceInfo.getAndroidId(Context)}，实现方式与
 * {@link PackageNameSupplier} 相同：持有 Context，通过
 * {@link #of(Context)} 工厂方法创建。
 */
public final class AndroidIdSupplier implements ValueProvider {
    public final Context context;

    public AndroidIdSupplier(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link AndroidIdSupplier}
     */
    public static AndroidIdSupplier of(Context context) {
        return new AndroidIdSupplier(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getAndroidId(context);
    }
}
