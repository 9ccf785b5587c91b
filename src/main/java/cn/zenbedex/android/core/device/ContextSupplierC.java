package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.callback.ValueProvider;

/**
 * 需要 Context 的供方 C。
 *
 * <p>调用 {@code DeviceInfo.readContextValueC(Context)}，实现方式与
 * {@link ContextSupplierA} 相同：持有 Context，通过
 * {@link #of(Context)} 工厂方法创建。
 */
public final class ContextSupplierC implements ValueProvider {
    public final Context context;

    public ContextSupplierC(Context context) {
        this.context = context;
    }

    /**
     * 构造一个新的供方实例。
     *
     * @param context Android {@link Context}，供底层 getter 取值时使用
     * @return 绑定了该 Context 的 {@link ContextSupplierC}
     */
    public static ContextSupplierC of(Context context) {
        return new ContextSupplierC(context);
    }

    @Override
    public Object getValue() {
        return DeviceInfo.readContextValueC(context);
    }
}
