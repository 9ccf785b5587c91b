/*
 * Looks up RiskEngine's connection on every send, so a restarted engine's new connection is used.
 * Before start, the request's callback gets CODE_NOT_STARTED, and a request with no callback is
 * dropped.
 */
package melravan.core.engine.message.conn;

import melravan.core.engine.RiskEngine;

import longconn.sdk.core.hub.impl.Connection;
import longconn.sdk.core.request.send.ConnMessageRequest;

/**
 * 经风控引擎的连接发出消息; 引擎未启动时直接回调失败
 */
public class MessageSender {
    public static final int CODE_NOT_STARTED = -100;

    public void send(ConnMessageRequest request) {
        Connection connection = RiskEngine.getInstance().getConnection();
        if (connection != null) {
            connection.send(request);
        } else if (request.callback != null) {
            request.callback.onFail(CODE_NOT_STARTED, new IllegalStateException("risk engine not started"));
        }
    }
}
