package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方 E。
 *
 * <p>调用 {@code DeviceInfo.readContextValueE(Context)}。实现方式与 {@link ContextSupplierA}
 * 相同，持有 Context，通过 {@link #of(Context)} 创建实例。
 */
public final class ContextSupplierE implements ValueProvider {
    public Context context;

    public ContextSupplierE(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link ContextSupplierE}
     */
    public static ContextSupplierE of(Context context) {
        return new ContextSupplierE(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.readContextValueE(context);
    }
}
