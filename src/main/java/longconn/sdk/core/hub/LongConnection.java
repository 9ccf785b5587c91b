/*
 * Static entry points that forward to the single Connection held by ConnManager.
 * ConnBootstrap.init must run first, because start without server addresses only logs a warning
 * and connects nothing.
 */
package longconn.sdk.core.hub;

import longconn.sdk.core.connection.datacenter.MsgDataCenterObserver;
import longconn.sdk.core.connection.protocol.Opcodes;
import longconn.sdk.core.request.send.ConnMessageRequest;
import longconn.sdk.core.request.send.SendCallback;
import longconn.sdk.manager.ConnManager;

import org.json.JSONObject;

/**
 * 长连接的静态门面
 */
public final class LongConnection {

    /**
     * topic 或 liveId 为空表示不按它过滤
     */
    public static void registerObserver(String topic, String liveId, MsgDataCenterObserver observer) {
        // Entries are added without a duplicate check, so registering the same observer twice
        // delivers each matching push twice; unregisterObserver removes all of them.
        ConnManager.getInstance().getConnection().registerObserver(topic, liveId, observer);
    }

    public static void unregisterObserver(MsgDataCenterObserver observer) {
        ConnManager.getInstance().getConnection().unregisterObserver(observer);
    }

    /**
     * 按配置的次数在应答超时后重发
     */
    public static void send(JSONObject msg, SendCallback callback) {
        // Without a config the request gets zero retries, so its first ack timeout fails it with
        // CODE_TIMEOUT.
        ConnManager manager = ConnManager.getInstance();
        manager.send(ConnMessageRequest.newBuilder(Opcodes.SEND, msg).setCallback(callback)
                .setRetryTimes(manager.config == null ? 0 : manager.config.sendRetryTimes).build());
    }

    /**
     * hostHash chooses the server by floorMod over the address list; a second start while already
     * running is ignored.
     */
    public static void start(long hostHash) {
        ConnManager.getInstance().getConnection().start(hostHash);
    }

    public static void stop() {
        ConnManager.getInstance().getConnection().stop();
    }

    /**
     * The topic is remembered and resent after every login, so subscribing before start or while
     * disconnected is allowed.
     */
    public static void subscribe(String topic) {
        ConnManager.getInstance().getConnection().subscribe(topic);
    }

    /**
     * While logged out this only drops the topic from the remembered set; no UNSUBSCRIBE frame is
     * sent.
     */
    public static void unsubscribe(String topic) {
        ConnManager.getInstance().getConnection().unsubscribe(topic);
    }
}
