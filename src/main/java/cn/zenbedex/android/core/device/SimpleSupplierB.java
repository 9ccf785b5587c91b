package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 无参供方 B。
 *
 * <p>直接返回 {@code DeviceInfo.readSimpleValueB()} 的计算结果，与
 * {@link SimpleSupplierA} 结构相同，以单例形式提供。
 */
public final class SimpleSupplierB implements ValueProvider {
    public static SimpleSupplierB INSTANCE = new SimpleSupplierB();

    /**
     * 获取单例实例。
     *
     * @return 单例 {@link SimpleSupplierB}
     */
    public static SimpleSupplierB getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.readSimpleValueB();
    }
}
