package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方 B。
 *
 * <p>与 {@link ContextSupplierA} 结构相同，调用 {@code DeviceInfo.readContextValueB(Context)}。
 */
public final class ContextSupplierB implements ValueProvider {
    public Context context;

    public ContextSupplierB(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link ContextSupplierB}
     */
    public static ContextSupplierB of(Context context) {
        return new ContextSupplierB(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.readContextValueB(context);
    }
}
