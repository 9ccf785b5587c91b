/*
 * On connect runs every initializer registered on the registry; on a dropped channel or failed
 * connect asks RiskEngine for the next server address, used by the following reconnect.
 */
package melravan.core.engine.conn.handler;

import melravan.core.engine.RiskEngine;
import melravan.core.engine.conn.ConnInitializer;
import melravan.core.engine.state.ConnStateRegistry;

/**
 * 连上后执行初始化处理器; 断开或连接失败后换下一个服务地址再重连
 */
public class DefaultStateHandler implements StateHandler {
    @Override
    public void onConnected(ConnStateRegistry registry) {
        for (ConnInitializer init : registry.getInitializers()) {
            init.onConnected();
        }
    }

    @Override
    public void onDisconnected(ConnStateRegistry registry) {
        // The result is ignored: with no new address the previous one stays in use.
        RiskEngine.getInstance().switchAddress();
    }
}
