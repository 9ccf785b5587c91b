/*
 * Checks service URL lookup before and after a refresh. The primary host is made unreachable and
 * the backup URL points at a mock server. The dispatcher answers /backup with use_type=1 with the
 * Nvwa config, other /backup requests with the general config, and anything else with dm_error 1.
 * Before the refresh, lookups use the built-in path on the public host. Afterwards the general and
 * Nvwa stores each hold their own keys.
 */
package com.obronix.common.serviceinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.obronix.common.newconnection.NewConnServiceTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoManagerTest {

    @Test
    public void getUrlAnswersFromBuiltInHostsThenFromRefresh() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The use_type=1 check comes first because both branches match the /backup path.
                if ("/backup".equals(request.getRequestUrl().encodedPath()) && "1".equals(request.getRequestUrl().queryParameter("use_type"))) {
                    return new MockResponse().setBody("{\"dm_error\":0,\"data\":{\"md5\":\"n2\",\"servers\":"
                            + "[{\"key\":\"NVWA_KEY\",\"url\":\"http://nvwa.local/x\"}]}}");
                }
                if ("/backup".equals(request.getRequestUrl().encodedPath())) {
                    return new MockResponse().setBody("{\"dm_error\":0,\"data\":{\"md5\":\"m2\",\"servers\":"
                            + "[{\"key\":\"RISK_SDK_SWITCH\",\"url\":\"http://risk.local/switch\"}]}}");
                }
                // Any other path gets dm_error 1, not the 0 that the two good replies carry.
                return new MockResponse().setBody("{\"dm_error\":1}");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // the refresh that the app's start scheduled ends before the hosts below are set
        CountDownLatch startRefreshDone = new CountDownLatch(1);
        // The await's result is not checked, so if the 60 s run out the test carries on anyway.
        RxExecutors.Computation.schedule(startRefreshDone::countDown);
        startRefreshDone.await(60, TimeUnit.SECONDS);
        // the primary host is down: nothing listens on its port
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        ServiceInfoStorage.PUBLIC_HOST.set("http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        ServiceInfoStorage.PUBLIC_URL.set(server.url("/backup").toString());
        ServiceInfoManager manager = ServiceInfoManager.getInstance();
        // Before any refresh, the switch URL is built from the public host plus a built-in path.
        assertEquals(ServiceInfoStorage.getPublicHost() + "/api/risk/switch", manager.getUrl("RISK_SDK_SWITCH"));

        // refresh returns before the fetch finishes, so the new URLs are polled with await.
        manager.refresh();
        await(() -> "http://risk.local/switch".equals(manager.getUrl("RISK_SDK_SWITCH")));
        // the Nvwa contract store takes the backup's Nvwa config, not the general one
        await(() -> "http://nvwa.local/x".equals(manager.getUrl("NVWA_KEY")));
        // The Nvwa store holds only what the use_type=1 reply listed, so asking it for the general
        // key gives an empty string.
        assertEquals("", manager.mNvwaServiceStore.getUrl("RISK_SDK_SWITCH"));
        // encodedPath leaves out the query, so whichever backup request came first matches
        // "/backup".
        assertEquals("/backup", server.takeRequest().getRequestUrl().encodedPath());
        server.shutdown();
    }
}
