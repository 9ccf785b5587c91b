/*
 * Walks the log upload manager through its flow against a mock server. After init, the first
 * activity start sends a query with the app name. The "status 1" reply leads to zipping and
 * uploading the added log file, and the upload's URL is then confirmed to the result endpoint. A
 * simulated accelerometer shake uploads again and hands the file URL to a listener. Replies are
 * queued in the order the requests are expected, so each request meets its own reply.
 */
package com.quavatro.ingkee.log.upload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class IKLogUploadManagerTest {

    /** Waits for the next request, running main-thread callbacks meanwhile. */
    private static RecordedRequest next(MockWebServer server) throws InterruptedException {
        // Up to 100 rounds, each idling the main looper and then waiting 100 ms, about 10 s in
        // all; it returns null on timeout, so the caller's assertion fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void firstResumeQueriesTaskUploadsAddedFilesAndConfirmsThenShakeUploads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        // Replies are taken in order: query, then upload, then confirm.
        server.enqueue(new MockResponse().setBody("{\"dm_error\":0,\"data\":{\"status\":1}}"));
        server.enqueue(new MockResponse().setBody("{\"dm_error\":0,\"url\":\"http://files/log.zip\"}"));
        server.enqueue(new MockResponse().setBody("{\"dm_error\":0}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        File log = new File(app.getFilesDir(), "app.log");
        FileWriter writer = new FileWriter(log);
        writer.write("line one\n");
        writer.close();
        IKLogUploadManager manager = IKLogUploadManager.getInstance();
        // The log file is registered with addPath; the zip below names its entry "app.log", the
        // file name rather than the full path.
        manager.addPath(log.getPath());
        manager.init(new LogUploadConfig(app, "cupid", server.url("/log/query").toString(),
                server.url("/log/result").toString(), server.url("/log/file").toString()));

        // Setting up an activity is what starts the query; nothing else in the test calls the
        // manager to begin.
        Robolectric.buildActivity(Activity.class).setup();

        RecordedRequest query = next(server);
        assertNotNull(query);
        assertEquals("/log/query", query.getRequestUrl().encodedPath());
        // The query body is exactly a JSON object holding the app name given to LogUploadConfig.
        assertEquals("{\"app_name\":\"cupid\"}", query.getBody().readUtf8());

        RecordedRequest upload = next(server);
        assertEquals("/log/file", upload.getRequestUrl().encodedPath());
        // The upload body is read as a zip archive whose first entry must be the added log.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.getBody().readByteArray()));
        assertEquals("app.log", zip.getNextEntry().getName());

        RecordedRequest confirm = next(server);
        assertEquals("/log/result", confirm.getRequestUrl().encodedPath());
        String body = confirm.getBody().readUtf8();
        // The confirm body nests the upload reply's url under "result".
        assertTrue(body, body.contains("\"result\":{\"url\":\"http://files/log.zip\"}"));

        // a shake uploads the same files and hands the file URL to the listener
        server.enqueue(new MockResponse().setBody("{\"dm_error\":0,\"url\":\"http://files/shake.zip\"}"));
        // The accelerometer is added to the shadow SensorManager before registerShake, so a sensor
        // exists when the listener is registered.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final String[] fileUrl = new String[1];
        manager.registerShake(new LogUploadListener() {
            public void onStart() {
            }

            public void onProgress(long head, long fileLength) {
            }

            public void onFailure(int code, String errMsg) {
                // A failure is recorded as "failed CODE", so the final assertion shows the code
                // rather than null.
                fileUrl[0] = "failed " + code;
            }

            public void onSuccess(String url) {
                fileUrl[0] = url;
            }
        });
        // The reading has 30 on x besides 9.8 on z, and the test expects this single event to
        // count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f}).setTimestamp(1).build());
        assertEquals("/log/file", next(server).getRequestUrl().encodedPath());
        // Sleeps 20 ms and idles the main looper each round, up to 500 rounds, about 10 s, so a
        // callback posted to the main thread can run.
        for (int i = 0; i < 500 && fileUrl[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://files/shake.zip", fileUrl[0]);
        server.shutdown();
    }
}
