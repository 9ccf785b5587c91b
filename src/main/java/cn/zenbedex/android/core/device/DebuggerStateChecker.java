/*
 * Stateless shared provider. getValue boxes Debug.isDebuggerConnected, so the answer reflects the
 * moment of each call.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.callback.ValueProvider;

public final class DebuggerStateChecker implements ValueProvider {
    public static DebuggerStateChecker instance = new DebuggerStateChecker();

    public static DebuggerStateChecker getInstance() {
        return instance;
    }

    public Boolean isDebuggerConnected() {
        return DeviceInfo.isDebuggerConnected();
    }

    @Override
    public Object getValue() {
        return isDebuggerConnected();
    }

}
