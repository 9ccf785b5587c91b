/*
 * Singleton that builds a SessionId prefix from the engine's device id and the current time in
 * milliseconds.
 */
package melravan.core.engine.id;

import melravan.core.engine.state.ConnStateRegistry;

/**
 * 按连接的设备号生成埋点 id
 */
public class SessionIdFactory {
    private static final SessionIdFactory INSTANCE = new SessionIdFactory();

    public static SessionIdFactory getInstance() {
        return INSTANCE;
    }

    public SessionId create(ConnStateRegistry registry) {
        // Device 42 at time 1000 gives prefix "42-1000" and first id "42-1000-1"; a new start gets
        // a new time, so counters restart without repeating ids.
        return new SessionId(registry.getConfig().deviceInfo.deviceId + "-" + System.currentTimeMillis());
    }
}
