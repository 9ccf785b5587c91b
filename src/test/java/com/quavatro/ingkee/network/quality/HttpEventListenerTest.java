/*
 * Checks that the app's shared OkHttp client logs one JSON record per call under
 * NetworkLogManager.TAG. The record holds path, method, code, exid, IP and received bytes. A
 * /log/upload call gets no record, and a DNS failure is logged with code 1004 and a short cost.
 */
package com.quavatro.ingkee.network.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.quavatro.ingkee.network.quality.track.NetworkLogManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpEventListenerTest {

    @Test
    public void everyCallOfTheAppClientIsRecorded() throws Exception {
        // the service-info refresh that the app's start scheduled ends first; its records are dropped
        CountDownLatch startRefreshDone = new CountDownLatch(1);
        RxExecutors.Computation.schedule(startRefreshDone::countDown);
        startRefreshDone.await(60, TimeUnit.SECONDS);
        // Clearing after the wait drops the records of the start's refresh, so the count below
        // sees only this test's calls.
        ShadowLog.clear();
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("hello"));
        // The second reply serves the /log/upload call, which must not produce a record.
        server.enqueue(new MockResponse().setBody("skipped"));
        OkHttpClientManager.getClient().newCall(new Request.Builder().url(server.url("/timed?xid=abc")).build()).execute().body().string();
        OkHttpClientManager.getClient().newCall(new Request.Builder().url(server.url("/log/upload")).build()).execute().body().string();
        server.shutdown();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(NetworkLogManager.TAG);
        // Two calls were made but only one record exists, because the /log/upload call is left
        // out.
        assertEquals(1, logs.size());
        JSONObject model = new JSONObject(logs.get(0).msg);
        assertEquals("/timed", model.getString("reqPath"));
        assertEquals("GET", model.getString("reqMethod"));
        assertEquals("200", model.getString("respCode"));
        // exid comes from the xid query parameter, while reqPath leaves out the query.
        assertEquals("abc", model.getString("exid"));
        assertEquals("127.0.0.1", model.getString("ip"));
        // "hello" is 5 bytes, so the count matches the body alone.
        assertEquals("5", model.getString("totalBytesReceived"));

        // a host that fails to resolve is timed from dnsStart, not from an unset start
        OkHttpClient noDns = OkHttpClientManager.getClient().newBuilder().dns(host -> {
            throw new UnknownHostException(host);
        }).build();
        try {
            noDns.newCall(new Request.Builder().url("http://nohost.test/").build()).execute();
        } catch (UnknownHostException expected) {
        }
        // The failed call adds the second record, at index 1.
        model = new JSONObject(ShadowLog.getLogsForTag(NetworkLogManager.TAG).get(1).msg);
        assertEquals("1004", model.getString("respCode"));
        // cost is a string holding a number, and a value under 1000 fits a call that failed at
        // once.
        assertTrue(model.getString("cost"), Double.parseDouble(model.getString("cost")) < 1000);
    }
}
