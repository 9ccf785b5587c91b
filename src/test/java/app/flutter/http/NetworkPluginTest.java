/*
 * Exercises the network plugin's channel methods against a local MockWebServer, through the
 * DartExecutor of the engine created at app start. Each call packs alternating key/value arguments
 * into a map, sends it on talrivan_network and waits with DartReply. The server records every
 * request, so the test can check its path, headers and body. Failures come back as "error " plus
 * the plugin's code: -4 for a cut-off body or a missing file, and -1 for a refused connection. The
 * typed upload also reports progress on its own Dart handler and answers with JSON holding the URL
 * and the MD5.
 */
package app.flutter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cupid.plugin.engine.FlutterEngineManager;

import com.quavatro.ingkee.file.upload.manager.UploadConfig;
import com.quavatro.ingkee.logger.IKLog;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkPluginTest {
    /**
     * A new server per test instance, bound in setUp and shut down in tearDown, so enqueued
     * responses never carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        dart = FlutterEngineManager.getInstance().getEngine().getDartExecutor();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object call(String method, Object... keyValues) throws Exception {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as key, value, key, value; for example ("url", u) becomes {url=u}. An odd
        // count throws on the missing last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        DartReply reply = new DartReply();
        dart.dartCall("talrivan_network", method, args, reply);
        // Fails the test instead of returning a stale value when no reply came within DartReply's
        // wait.
        assertTrue(method + " replied", reply.await().done);
        // Folds an error into one string, so code -4 becomes "error -4" and every assertion
        // compares a single value.
        return reply.errorCode != null ? "error " + reply.errorCode : reply.value;
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    public void httpCallsReturnWhatTheServerSent() throws Exception {
        Map<String, Object> headers = new HashMap<>();
        headers.put("X-Token", "t1");
        Map<String, Object> query = new HashMap<>();
        query.put("a", 1);
        query.put("q", "rock&roll");
        Map<String, Object> body = new HashMap<>();
        body.put("k", "v");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();

        server.enqueue(new MockResponse().setBody("got"));
        assertEquals("got", call("get", "url", url("/g"), "headers", headers, "queryParams", query, "readTimeout", 5000));
        RecordedRequest request = server.takeRequest();
        // The query is appended after a leading '&', and the ampersand inside rock&roll is escaped
        // as %26.
        assertEquals("GET /g?&a=1&q=rock%26roll", request.getMethod() + " " + request.getPath());
        assertEquals("t1", request.getHeader("X-Token"));
        server.enqueue(new MockResponse().setBody("cut off").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // The server drops the connection in the middle of the body, and the plugin reports that
        // as code -4.
        assertEquals("error -4", call("get", "url", url("/cut")));
        // Drains the cut-off request so that the next takeRequest returns the POST.
        server.takeRequest();

        server.enqueue(new MockResponse().setBody("posted"));
        assertEquals("posted", call("post", "url", url("/p"), "body", body, "headers", headers));
        request = server.takeRequest();
        // A map body is serialised as JSON and sent with a JSON content type.
        assertEquals("{\"k\":\"v\"}", request.getBody().readUtf8());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));

        server.enqueue(new MockResponse().setBody("bytes"));
        assertEquals("bytes", call("post", "url", url("/b"), "body", new byte[]{1, 2, 3}));
        // A byte-array body goes out as raw bytes, three of them here.
        assertEquals(3, server.takeRequest().getBodySize());

        server.enqueue(new MockResponse().setBody("put"));
        assertEquals("put", call("put", "url", url("/u"), "body", body));
        assertEquals("PUT", server.takeRequest().getMethod());

        File file = new File(dir, "up.bin");
        Files.write(file.toPath(), "file-data".getBytes());
        server.enqueue(new MockResponse().setBody("uploaded"));
        assertEquals("uploaded", call("upload", "url", url("/f"), "filePath", file.getPath()));
        assertEquals("file-data", server.takeRequest().getBody().readUtf8());
        // A path with no file behind it answers -4, the same code as the cut-off body.
        assertEquals("error -4", call("upload", "url", url("/f"), "filePath", new File(dir, "none.bin").getPath()));

        File saved = new File(dir, "dl/out.txt");
        server.enqueue(new MockResponse().setBody("downloaded"));
        // Download answers with the URL it fetched and writes the body to the path. The test never
        // creates the dl subdirectory itself.
        assertEquals(url("/d"), call("download", "url", url("/d"), "filePath", saved.getPath()));
        assertEquals("downloaded", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("/d", server.takeRequest().getPath());

        // setLogEnable answers null and sets IKLog's showLog. Logging is switched back on
        // afterwards so later code logs again.
        assertNull(call("setLogEnable", "enableLog", false));
        assertFalse(IKLog.getLoggerConfig().showLog);
        assertNull(call("setLogEnable", "enableLog", true));

        // Binds a socket to get a free port and then closes it, so nothing listens there and the
        // GET is refused with -1.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        assertEquals("error -1", call("get", "url", "http://127.0.0.1:" + port + "/x"));
    }

    @Test
    public void uploadWithTypeSendsProgressAndAnswersUrlAndMd5() throws Exception {
        final List<Object> progress = new ArrayList<>();
        // Progress is not part of the method reply; it arrives as messages on this separate
        // handler.
        dart.setDartHandler("upload_with_type_progress", (message, reply) -> progress.add(message));
        // The upload address comes from initUpload, so the uploadWithType call itself carries no
        // URL.
        NetworkPlugin.initUpload(RuntimeEnvironment.getApplication(), new UploadConfig(url("/upload")));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "typed.bin");
        Files.write(file.toPath(), "abc".getBytes());
        // The server answers url at the top level, while the plugin's reply nests it under data
        // together with the MD5 it computes.
        server.enqueue(new MockResponse().setBody("{\"dm_error\":0,\"url\":\"http://files/typed.bin\"}"));

        JSONObject reply = new JSONObject((String) call("uploadWithType", "type", "image", "filePath", file.getPath(), "opt", "o1", "task", "t"));
        assertEquals(0, reply.getInt("dm_error"));
        assertEquals("http://files/typed.bin", reply.getJSONObject("data").getString("url"));
        // This is the MD5 of the three bytes "abc" written to the file.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", reply.getJSONObject("data").getString("md5"));
        RecordedRequest request = server.takeRequest();
        // type and opt become query parameters; filePath and task do not appear in the path.
        assertEquals("/upload?type=image&opt=o1", request.getPath());
        assertEquals("abc", request.getBody().readUtf8());
        // Walks the process's open descriptors to prove that the plugin closed the file after
        // sending it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse("upload file left open", fd.getCanonicalPath().equals(file.getCanonicalPath()));
        }
        // Progress is a float that starts at exactly 0 and ends at exactly 1, with at least one
        // step in between.
        assertEquals(0f, progress.get(0));
        assertEquals(1f, progress.get(progress.size() - 1));
        assertTrue(progress.size() >= 3);
    }
}
