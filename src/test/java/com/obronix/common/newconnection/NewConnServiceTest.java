/*
 * Drives the long-connection service against a local loopback server. connect takes the registered
 * service from ServiceManager, points it at the server's port and starts it. The test then sends a
 * message, waits for its ack, and checks that a room push reaches the registered observer. connect
 * and await are reused by other tests.
 */
package com.obronix.common.newconnection;

import android.app.Application;

import app.tracking.plugin.service.ServiceManager;

import com.obronix.common.newconnection.api.NewConnectionService;

import longconn.sdk.core.request.send.SendCallback;
import longconn.stub.LoopbackConnServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewConnServiceTest {

    /** The app's start has installed the components listed in assets, which registered the service. */
    public static NewConnectionService connect(LoopbackConnServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is taken from the registry rather than constructed, so assertNotNull fails
        // at once if nothing registered it.
        NewConnectionService service = ServiceManager.getInstance().getService(NewConnectionService.class);
        assertNotNull(service);
        // server.start(0) takes any free port and returns it, and that port is appended to the
        // loopback address; the same id 42L goes to init and to start.
        service.init(42L, app, "127.0.0.1:" + server.start(0), null);
        service.start(42L);
        return service;
    }

    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then asserts the condition once more, so a
        // timeout fails the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sendGetsAckAndPushReachesObserver() throws Exception {
        LoopbackConnServer server = new LoopbackConnServer();
        NewConnectionService service = connect(server);
        BlockingQueue<JSONObject> acks = new LinkedBlockingQueue<>();
        BlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<>();
        // The observer is registered before subscribe and send, so it is in place by the time the
        // server can push.
        service.registerMsgDataCenterObserver("room-1", "", pushes::add);
        service.subscribe("room-1");
        service.send(new JSONObject().put("text", "hi"), new SendCallback() {
            @Override
            public void onFail(int code, Throwable cause) {
                // A failure queues an empty object, so the poll below still returns and
                // getInt("code") throws instead of the test waiting out the timeout.
                acks.add(new JSONObject());
            }

            @Override
            public void onSuccess(JSONObject jo) {
                acks.add(jo);
            }
        });
        // With no callback in 10 s, poll returns null and the next line throws a
        // NullPointerException.
        JSONObject ack = acks.poll(10, TimeUnit.SECONDS);
        assertEquals(0, ack.getInt("code"));
        // The ack's seq, as a string, keys the server's record of received messages, which ties
        // this ack to the "hi" payload.
        assertEquals("hi", server.received.get(String.valueOf(ack.getInt("seq"))).getString("text"));

        // The push is sent only after the server has recorded the subscription, because subscribe
        // returns before the server sees it.
        await(() -> server.isSubscribed("room-1"));
        server.push("room-1", new JSONObject().put("liveid", "room-1").put("n", 7));
        assertEquals(7, pushes.poll(10, TimeUnit.SECONDS).getInt("n"));
        service.stop();
        server.stop();
    }
}
