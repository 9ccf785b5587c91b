/*
 * Checks RiskManager end to end against two loopback servers: applyConfig points it at the first,
 * the builder installs the session config, a params factory and an initializer, and a started
 * session's event must reach the server and be answered. A second applyConfig followed by stopping
 * the first server must move sending to the second, with the initializer run again for that
 * connection. TrackCallback results pass to the test thread through a blocking queue.
 */
package melravan.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import longconn.sdk.core.connection.address.ServerAddress;
import longconn.stub.LoopbackConnServer;

import melravan.core.engine.conn.session.ApkSession;
import melravan.core.engine.conn.track.TrackCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RiskManagerTest {
    /**
     * Filled from the callback thread with a JSONObject on success or an Integer code on failure;
     * the test thread polls it.
     */
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

    @Test
    public void sessionEventReachesServerAndApplyConfigMovesToNewAddress() throws Exception {
        LoopbackConnServer first = new LoopbackConnServer();
        LoopbackConnServer second = new LoopbackConnServer();
        RiskManager manager = RiskManager.getInstance();
        // start(0) answers the port the server listens on, and that port goes into the address
        // list.
        manager.applyConfig(config(first.start(0)));
        AtomicInteger initialized = new AtomicInteger();
        manager.newBuilder().setConfig(new ApkSession())
                .setParamsFactory(() -> new JSONObject(Collections.singletonMap("uid", "7")))
                .addInitializer(initialized::incrementAndGet)
                .init(RuntimeEnvironment.getApplication());

        assertTrue(manager.startSession("s1"));
        // Starting the same session id a second time answers false.
        assertFalse(manager.startSession("s1"));
        assertTrue(sendAndReceive(manager, first, "click"));
        // The initializer ran once, for the first connection.
        assertEquals(1, initialized.get());

        // New addresses apply from the next connection: the old server goes away, the engine moves.
        manager.applyConfig(config(second.start(0)));
        first.stop();
        assertTrue(sendAndReceive(manager, second, "pay"));
        // The move to the second server ran the initializer a second time.
        assertEquals(2, initialized.get());
        assertTrue(manager.stopSession("s1"));
        second.stop();
    }

    private static RiskManager.RemoteConfig config(int port) {
        RiskManager.RemoteConfig config = new RiskManager.RemoteConfig();
        config.addresses = Collections.singletonList(new ServerAddress("127.0.0.1", port));
        config.reconnectInterval = 1;
        config.readTimeout = 2;
        return config;
    }

    /**
     * Waits up to 10 s for the callback; only a JSONObject with "seq" counts as answered, and any
     * other reply, a failure code or null on timeout, becomes the assertion message. Then it looks
     * through the server's received bodies for one carrying this event and session "s1", and
     * answers false when none does.
     */
    private boolean sendAndReceive(RiskManager manager, LoopbackConnServer server, String event) throws Exception {
        manager.send("s1", event, new TrackCallback() {
            public void onFail(int code, Throwable cause) { replies.add(code); }
            public void onSuccess(JSONObject jo) { replies.add(jo); }
        });
        Object reply = replies.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(reply), reply instanceof JSONObject && ((JSONObject) reply).has("seq"));
        for (JSONObject body : server.received.values()) {
            if (event.equals(body.optString("event")) && "s1".equals(body.optString("session"))) {
                return true;
            }
        }
        return false;
    }
}
