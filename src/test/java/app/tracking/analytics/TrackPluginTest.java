/*
 * Sends analytics events through the inke_data_analytics channel and watches them arrive at a
 * MockWebServer whose address is set as tracker.url. During the start period, a real-time event is
 * uploaded on its own at once. Once the start window is closed, ordinary events wait for the
 * periodic upload. The test fires that upload by advancing the background looper by the upload
 * span, and the events arrive as one newline-separated batch. A non-map argument is refused, with
 * a Chinese message as the error code.
 */
package app.tracking.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.cupid.plugin.engine.FlutterEngineManager;

import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.inke.base.track.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TrackPluginTest {

    /**
     * Shared by every Result: index 0 holds the outcome and index 1 an error code. Each call
     * overwrites what the previous one left, and every check reads it right after dartCall.
     */
    private final Object[] reply = new Object[2];

    private MethodChannel.Result result() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object o) {
                reply[0] = "ok";
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = "error";
                reply[1] = code;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        };
    }

    @Test
    public void trackedEventsArriveAsBatchAndNonMapIsRefused() throws Exception {
        // the service-info refresh that the app's start scheduled ends first: the timing records of
        // its failed requests wait in the queue and go with the first upload
        CountDownLatch startRefreshDone = new CountDownLatch(1);
        RxExecutors.Computation.schedule(startRefreshDone::countDown);
        // Waits up to 60 seconds. The result of await is not checked, so a timeout lets the test
        // carry on.
        startRefreshDone.await(60, TimeUnit.SECONDS);
        MockWebServer server = new MockWebServer();
        // Two responses, one for the real-time upload and one for the batch.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set after start so that url() can include the server's bound port.
        System.setProperty("tracker.url", server.url("/log/upload").toString());

        // the app's start has initialised the tracker and registered the plugin on its engine
        FlutterEngine engine = FlutterEngineManager.getInstance().getEngine();

        Map<String, Object> event = new HashMap<>();
        event.put("eid", "room_enter");
        event.put("seq", "1");
        event.put("md_userid", "42");
        event.put("md_einfo", "{\"room\":7}");
        // etype is sent as null, yet the upload below shows md_etype as action.
        event.put("etype", null);
        event.put("isRealTime", true);
        engine.getDartExecutor().dartCall("inke_data_analytics", "track", event, result());
        assertEquals("ok", reply[0]);

        // Waits up to 10 seconds; a real-time event needs no upload span before it is sent.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertEquals("/log/upload", request.getRequestUrl().encodedPath());
        assertTrue(body, body.contains("\"md_eid\":\"room_enter\"") && body.contains("\"seq\":\"1\"")
                && body.contains("\"md_etype\":\"action\"") && body.contains("\"md_userid\":\"42\""));

        // after the start period events wait for the periodic upload and go as one batch
        Tracker.REAL_TIME_SEND_SPAN_AFTER_START_IN_MILLS = -1;
        for (String seq : new String[]{"2", "3"}) {
            event.put("eid", "gift_send");
            event.put("seq", seq);
            event.put("isRealTime", false);
            engine.getDartExecutor().dartCall("inke_data_analytics", "track", event, result());
        }
        // No request may arrive within 1 s before the span passes, which shows the two events were
        // held back.
        assertEquals(null, server.takeRequest(1, TimeUnit.SECONDS));
        // Advances the light-work thread's looper by the upload span, firing the scheduled upload
        // without waiting in real time.
        shadowOf(ThreadPools.LIGHT_WORK_BG_THREAD.get().getLooper()).idleFor(Trackers.UPLOAD_SPAN_IN_MILLS, TimeUnit.MILLISECONDS);
        // One line per event, in call order, so seq 2 comes before seq 3.
        String[] batch = server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().split("\n");
        assertEquals(2, batch.length);
        assertTrue(batch[0].contains("\"seq\":\"2\"") && batch[1].contains("\"seq\":\"3\""));

        // A String instead of a Map is answered through error() rather than success().
        engine.getDartExecutor().dartCall("inke_data_analytics", "track", "not a map", result());
        assertEquals("error", reply[0]);
        assertEquals("埋点参数必须为Map类型", reply[1]);
        server.shutdown();
    }
}
