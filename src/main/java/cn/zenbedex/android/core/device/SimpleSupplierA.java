package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 无参供方 A。
 *
 * <p>直接返回 {@code DeviceInfo.readSimpleValueA()} 的计算结果，用作无 Context 的 Supplier 实例。
 * 通过 {@link #getInstance()} / {@link #INSTANCE} 提供单例。
 */
public final class SimpleSupplierA implements ValueProvider {
    public static SimpleSupplierA INSTANCE = new SimpleSupplierA();

    /**
     * 获取单例实例。
     *
     * @return 单例 {@link SimpleSupplierA}
     */
    public static SimpleSupplierA getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.readSimpleValueA();
    }
}
