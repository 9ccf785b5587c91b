/*
 * Connection observer that also serves as the engine's shared context. It holds the state handler
 * that reacts to connects and disconnects, the request context and session id read by
 * EventTracker, and the initializers run after connecting. RiskEngine exposes the current one
 * through getRegistry.
 */
package melravan.core.engine.state;

import melravan.core.engine.EngineConfig;
import melravan.core.engine.conn.ConnInitializer;
import melravan.core.engine.conn.handler.StateHandler;
import melravan.core.engine.id.SessionId;
import melravan.core.engine.message.context.RequestContext;

import longconn.sdk.core.connection.ConnStateObserver;

import java.util.List;

/**
 * 状态处理上下文: 观察引擎连接的状态, 持有状态处理器和注册的组件
 */
public interface ConnStateRegistry extends ConnStateObserver {
    void setStateHandler(StateHandler handler);

    void register(RequestContext context);

    void register(SessionId sessionId);

    void register(ConnInitializer initializer);

    EngineConfig getConfig();

    RequestContext getRequestContext();

    SessionId getSessionId();

    List<ConnInitializer> getInitializers();
}
