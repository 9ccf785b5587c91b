/*
 * Checks the Nvwa SDK facade on top of a connected long-connection service. Registering a room
 * listener subscribes the room on the server, a room push arrives at the listener as an event name
 * plus a MsgItemResEntity, and a logout notification removes the subscription.
 */
package com.obronix.common.nvwaconnsdk;

import com.obronix.common.baselibcomponent.manager.LoginStateObserverManager;
import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newconnection.api.entity.MsgItemResEntity;
import com.obronix.common.nvwaconnsdk.api.NvwaConnSdk;

import longconn.stub.LoopbackConnServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.obronix.common.newconnection.NewConnServiceTest.await;
import static com.obronix.common.newconnection.NewConnServiceTest.connect;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NvwaConnSdkTest {

    @Test
    public void roomPushReachesListenerAndLogoutDropsSubscriptions() throws Exception {
        LoopbackConnServer server = new LoopbackConnServer();
        NewConnectionService service = connect(server);
        BlockingQueue<MsgItemResEntity> items = new LinkedBlockingQueue<>();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // The test never calls subscribe itself: registering the listener is what subscribes the
        // room, and the await below waits for it.
        NvwaConnSdk.getInstance().registerBroadcastConnMsg("room-7", (event, item) -> {
            events.add(event);
            items.add(item);
        });
        await(() -> server.isSubscribed("room-7"));
        // The event name sits under "b.ev" and the message under the "ms" array; the assertions
        // expect liveid from the top level, content from the first "ms" entry and the event from
        // "ev".
        server.push("room-7", new JSONObject().put("liveid", "room-7").put("b", new JSONObject().put("ev", "chat"))
                .put("ms", new JSONArray().put(new JSONObject().put("type", "text").put("content", "hello"))));
        MsgItemResEntity item = items.poll(10, TimeUnit.SECONDS);
        assertEquals("room-7", item.liveid);
        assertEquals("hello", item.content);
        // The listener adds the event before the item, so once the item has been taken the event
        // is already queued, and a poll without a timeout is enough.
        assertEquals("chat", events.poll());

        // A logout notification alone must lead to unsubscribing, which is awaited on the server
        // side.
        LoginStateObserverManager.getInstance().notifyLoginOut();
        await(() -> !server.isSubscribed("room-7"));
        service.stop();
        server.stop();
    }
}
