/*
 * Context-free ValueProvider for the device model; every getValue call asks DeviceInfo.getModel()
 * again and keeps no result between calls.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 无参供方: 机型。
 *
 * <p>直接返回 {@code DeviceInfo.getModel()} 的计算结果，用作无 Context 的 Supplier 实例。
 * 通过 {@link #getInstance()} / {@link #INSTANCE} 提供单例。
 */
public final class ModelSupplier implements ValueProvider {
    /**
     * Not final, so getInstance returns whatever this field holds at the moment it is called.
     */
    public static ModelSupplier INSTANCE = new ModelSupplier();

    /**
     * 获取单例实例。
     *
     * @return 单例 {@link ModelSupplier}
     */
    public static ModelSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getValue() {
        return DeviceInfo.getModel();
    }
}
