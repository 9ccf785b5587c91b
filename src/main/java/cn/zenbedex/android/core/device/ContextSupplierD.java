package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方 D。
 *
 * <p>调用 {@code DeviceInfo.readContextValueD(Context)}。与 {@link ContextSupplierA} 相同语义，
 * 持有 Context 并通过 {@link #of(Context)} 创建实例。
 */
public final class ContextSupplierD implements ValueProvider {
    public Context context;

    public ContextSupplierD(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link ContextSupplierD}
     */
    public static ContextSupplierD of(Context context) {
        return new ContextSupplierD(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.readContextValueD(context);
    }
}
