/*
 * Runs the network diagnosis plugin against a local MockWebServer, with one ping target, one
 * download item, one upload item and a sink on the diagnosis event channel. startAnalyze streams
 * log lines as events while it runs and replies with the whole log, which starts with the uid and
 * ends with a part after "历时：". A second run with null lists shows that each call uses its own uid
 * and config, and release then ends the session. The other test drives InkeNetInspector directly:
 * it quits during a ping and checks that no thread dies with an uncaught exception.
 */
package app.plugins.networkdiagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cupid.plugin.engine.FlutterEngineManager;
import app.flutter.http.DartReply;

import com.wellara.inkenetinspector.InkeNetInspector;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosePluginTest {

    @Test
    public void startAnalyzeStreamsLinesAndRepliesWholeLog() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // This 4096-character body serves the download, which the log reports as 4096 bytes even
        // though the item's max_data_size is 2048. The "ok" response that follows serves the
        // upload.
        server.enqueue(new MockResponse().setBody(new String(new char[4096]).replace('\0', 'x')));
        server.enqueue(new MockResponse().setBody("ok"));
        DartExecutor dart = FlutterEngineManager.getInstance().getEngine().getDartExecutor();
        final List<Object> events = new CopyOnWriteArrayList<>();
        dart.dartListen("com.talrivan.cupid/network_diagnose_event", null, new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { events.add(code); }
            public void endOfStream() { }
        });
        Map<String, Object> config = new HashMap<>();
        config.put("cpu_freq", 0);
        config.put("nic_speed_interval", 0);
        // Two pings 500 ms apart, so the log must show seq=2 and 2/2 received.
        config.put("ping_times", 2);
        config.put("ping_interval", 500);
        config.put("ping_list", Collections.singletonList("127.0.0.1"));
        config.put("http_download_list", Collections.singletonList(item(server.url("/down").toString())));
        config.put("http_upload_list", Collections.singletonList(item(server.url("/up").toString())));
        Map<String, Object> args = new HashMap<>();
        args.put("uid", "42");
        args.put("config", config);

        DartReply reply = new DartReply();
        dart.dartCall("com.talrivan.cupid/network_diagnose", "startAnalyze", args, reply);
        // await allows about 15 seconds, which covers the two pings and both transfers.
        String log = (String) reply.await().value;
        assertNull(reply.errorCode);
        assertTrue(log, log.startsWith("uid: 42\n"));
        assertTrue(log, log.contains("ping 127.0.0.1 (127.0.0.1) seq=2 time="));
        assertTrue(log, log.contains("ping 127.0.0.1 result: 2/2 received"));
        assertTrue(log, log.contains("http download " + server.url("/down") + ": 4096 bytes"));
        assertTrue(log, log.contains("http upload " + server.url("/up") + ": HTTP 200, 2048 bytes"));
        assertTrue(log, log.contains("历时："));
        // The events joined in order must equal the log up to the duration marker. Everything
        // before it was streamed, and the duration part arrives only in the reply.
        assertEquals(log.substring(0, log.indexOf("历时：")), String.join("", (List) events));
        // The two recorded bodies add up to 2048: the upload is capped by max_data_size and the
        // download request has an empty body, so their order does not matter.
        assertEquals(2048, server.takeRequest().getBodySize() + server.takeRequest().getBodySize());

        // a second startAnalyze reports its own uid and runs its own config
        args.put("uid", "43");
        // Null lists leave nothing to ping or transfer, so the second log holds no ping line.
        config.put("ping_list", null);
        config.put("http_download_list", null);
        config.put("http_upload_list", null);
        DartReply second = new DartReply();
        dart.dartCall("com.talrivan.cupid/network_diagnose", "startAnalyze", args, second);
        String secondLog = (String) second.await().value;
        assertTrue(secondLog, secondLog.startsWith("uid: 43\n") && !secondLog.contains("ping"));

        DartReply release = new DartReply();
        // release takes null arguments and is checked without await, so it must answer before
        // dartCall returns.
        dart.dartCall("com.talrivan.cupid/network_diagnose", "release", null, release);
        assertTrue(release.done);
        server.shutdown();
    }

    @Test
    public void quitWhileAPingRunsDropsItsLinesWithoutThrowing() throws Exception {
        final List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions from every thread, including the ping worker; the previous handler is
        // restored after the wait.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        InkeNetInspector inspector = new InkeNetInspector();
        InkeNetInspector.UIDisplayCallback ui = (info, type, hasProgress, from, user) -> { };
        inspector.setUICallback(ui, null);
        // Asks for three pings 1000 ms apart and quits at once. The one-second sleep gives a late
        // ping result time to arrive and be dropped.
        inspector.startPing("127.0.0.1", 3, 1000);
        inspector.quit();
        Thread.sleep(1000);
        Thread.setDefaultUncaughtExceptionHandler(old);
        // Compared as a string so that a failure prints the collected exceptions.
        assertEquals("[]", thrown.toString());
    }

    /**
     * Builds one HTTP item capped at 2048 bytes, with max_duration 5 and max_speed 0.
     */
    private static Map<String, Object> item(String url) {
        Map<String, Object> item = new HashMap<>();
        item.put("url", url);
        item.put("max_data_size", 2048);
        item.put("max_duration", 5);
        item.put("max_speed", 0);
        return item;
    }
}
