package com.obronix.common.serviceinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
                if ("0".equals(request.getRequestUrl().queryParameter("use_type"))) {
                    return new MockResponse().setBody("{\"dm_error\":0,\"data\":{\"md5\":\"m2\",\"servers\":"
                            + "[{\"key\":\"RISK_SDK_SWITCH\",\"url\":\"http://risk.local/switch\"}]}}");
                }
                return new MockResponse().setBody("{\"dm_error\":1}");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ServiceInfoStorage.PUBLIC_HOST.set(server.url("").toString().replaceAll("/$", ""));
        ServiceInfoStorage.PUBLIC_URL.set(server.url("/backup").toString());
        ServiceInfoManager manager = ServiceInfoManager.getInstance();
        assertEquals(ServiceInfoStorage.getPublicHost() + "/api/risk/switch", manager.getUrl("RISK_SDK_SWITCH"));

        manager.refresh();
        await(() -> "http://risk.local/switch".equals(manager.getUrl("RISK_SDK_SWITCH")));
        assertEquals("/api/v2/base/serviceinfo/info", server.takeRequest().getRequestUrl().encodedPath());
        server.shutdown();
    }
}
