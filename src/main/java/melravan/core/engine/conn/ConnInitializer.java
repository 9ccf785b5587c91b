/*
 * Run after each successful connect by DefaultStateHandler, in registration order.
 */
package melravan.core.engine.conn;

/**
 * 接入方的初始化处理器: 每次连上服务端后执行
 */
public interface ConnInitializer {
    void onConnected();
}
