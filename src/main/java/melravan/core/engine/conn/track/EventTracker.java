/*
 * Sends each event as a SEND request carrying session, event name, id, time and the registry's
 * request context. A counter of events still awaiting an outcome is capped at the config's
 * maxCacheSize; it rises before sending and falls in whichever callback ends the request. Without
 * a started engine the caller's callback fails at once with CODE_NOT_STARTED; a session id must be
 * registered on the registry before tracking.
 */
package melravan.core.engine.conn.track;

import melravan.core.engine.RiskEngine;
import melravan.core.engine.message.conn.MessageSender;
import melravan.core.engine.state.ConnStateRegistry;

import longconn.sdk.core.connection.protocol.Opcodes;
import longconn.sdk.core.request.send.ConnMessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 埋点: 每个事件作为一条 SEND 消息发往风控服务端; 等待应答的事件数不超过 maxCacheSize
 */
public class EventTracker {
    /**
     * Kept distinct from MessageSender.CODE_NOT_STARTED (-100).
     */
    public static final int CODE_CACHE_FULL = -101;
    private static final EventTracker INSTANCE = new EventTracker();

    /**
     * Shared by all callers and all sessions.
     */
    private final AtomicInteger inFlight = new AtomicInteger();
    private final MessageSender sender = new MessageSender();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String sessionId, String event, final TrackCallback callback) {
        ConnStateRegistry registry = RiskEngine.getInstance().getRegistry();
        if (registry == null) {
            if (callback != null) {
                callback.onFail(MessageSender.CODE_NOT_STARTED, new IllegalStateException("risk engine not started"));
            }
            return;
        }
        // Incrementing before the check stops two threads from both taking the last slot; on
        // overflow the increment is undone. With maxCacheSize 20 and 20 in flight, the next call
        // sees 21 > 20, drops back to 20 and fails with CODE_CACHE_FULL; a maxCacheSize of 0
        // rejects every event.
        if (inFlight.incrementAndGet() > registry.getConfig().maxCacheSize) {
            inFlight.decrementAndGet();
            if (callback != null) {
                callback.onFail(CODE_CACHE_FULL, new IllegalStateException("too many events waiting"));
            }
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("session", sessionId).put("event", event)
                    .put("id", registry.getSessionId().next()).put("time", System.currentTimeMillis());
            // Adds the context only when it is non-empty.
            registry.getRequestContext().applyTo(body);
        } catch (JSONException e) {
            // Turned into an unchecked exception so track needs no throws clause.
            throw new IllegalStateException(e);
        }
        sender.send(ConnMessageRequest.newBuilder(Opcodes.SEND, body).setRetryTimes(registry.getConfig().retryCount)
                .setCallback(new TrackCallback() {
                    @Override
                    public void onFail(int code, Throwable cause) {
                        inFlight.decrementAndGet();
                        if (callback != null) {
                            callback.onFail(code, cause);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jo) {
                        inFlight.decrementAndGet();
                        if (callback != null) {
                            callback.onSuccess(jo);
                        }
                    }
                }).build());
    }

    /**
     * 不属于任何会话的事件
     */
    public void track(TrackCallback callback) {
        // org.json's put removes a key whose value is null, so such an event carries only id, time
        // and any context.
        track(null, null, callback);
    }
}
