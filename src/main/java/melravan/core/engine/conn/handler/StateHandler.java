/*
 * Strategy the state registry calls for connects and disconnects; it can be swapped at runtime
 * through setStateHandler.
 */
package melravan.core.engine.conn.handler;

import melravan.core.engine.state.ConnStateRegistry;

/**
 * 连接状态处理器
 */
public interface StateHandler {
    void onConnected(ConnStateRegistry registry);

    void onDisconnected(ConnStateRegistry registry);
}
