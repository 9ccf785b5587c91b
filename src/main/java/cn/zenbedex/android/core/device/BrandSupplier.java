/*
 * Stateless, with Build.BRAND read on every call. INSTANCE is a public non-final static, so
 * getInstance returns whatever was last assigned to it.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 无参供方: 品牌。
 *
 * <p>直接返回 {@code DeviceInfo.getBrand()} 的计算结果，与
 * {@link ModelSupplier} 结构相同，以单例形式提供。
 */
public final class BrandSupplier implements ValueProvider {
    public static BrandSupplier INSTANCE = new BrandSupplier();

    /**
     * 获取单例实例。
     *
     * @return 单例 {@link BrandSupplier}
     */
    public static BrandSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getBrand();
    }
}
