/*
 * Keeps the parent's address switching on disconnect but does nothing on connect, so initializers
 * are not run again.
 */
package melravan.core.engine.conn.handler;

import melravan.core.engine.state.ConnStateRegistry;

/**
 * 已初始化过的引擎: 连上后不再执行初始化处理器
 */
public class InitializedStateHandler extends DefaultStateHandler {
    @Override
    public void onConnected(ConnStateRegistry registry) {
    }
}
