/*
 * Checks the DNS optimisation adapter end to end. Enabling it fetches a config from the URL the
 * UrlFactory gives, then records a chosen IP per listed host in AppPingHelper's map. The client
 * the adapter builds uses that map to reach a host name the system cannot resolve. A second config
 * replaces the map, and disabling leaves it empty.
 */
package com.quavatro.ingkee.ikdnsoptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter;
import com.quavatro.ingkee.ikdnsoptimize.core.AppPingHelper;
import com.quavatro.ingkee.ikdnsoptimize.core.InKeDns;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;

import java.net.InetAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DnsOptimizeTest {

    @Test
    public void fetchesConfigPingsAndResolvesHostToFastestIp() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"httpdns_switch\":true,\"httpdns_refresh_timeout\":60,\"httpdns_buffer\":2,"
                + "\"httpdns_hostnames\":[{\"hostname\":\"api.example.test\",\"ip\":[\"127.0.0.1\"]}]}"));
        // The anonymous UrlFactory hands the adapter the mock server's /dns/config URL.
        OkHttpClient client = DnsOptimizeAdapter.build(RuntimeEnvironment.getApplication(), new OkHttpClient.Builder(), new UrlFactory() {
            @Override
            public String get() {
                return server.url("/dns/config").toString();
            }
        });
        // Enabling starts the fetch; the loop then polls the map up to 500 times at 10 ms, about 5
        // s.
        DnsOptimizeAdapter.setEnable(true);
        for (int i = 0; i < 500 && AppPingHelper.getInstance().getHostIpMap().get("api.example.test") == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("127.0.0.1", AppPingHelper.getInstance().getHostIpMap().get("api.example.test"));
        assertEquals("/dns/config", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setBody("via optimised ip"));
        String body = client.newCall(new Request.Builder().url("http://api.example.test:" + server.getPort() + "/hello").build())
                .execute().body().string();
        assertEquals("via optimised ip", body);

        // a host the next config no longer lists resolves through the system again
        server.enqueue(new MockResponse().setBody("{\"httpdns_switch\":true,\"httpdns_hostnames\":[{\"hostname\":\"other.example.test\",\"ip\":[\"127.0.0.1\"]}]}"));
        // Enabling again fetches the next queued config, and the loop waits until the old host
        // leaves the map.
        DnsOptimizeAdapter.setEnable(true);
        for (int i = 0; i < 500 && AppPingHelper.getInstance().getHostIpMap().containsKey("api.example.test"); i++) {
            Thread.sleep(10);
        }
        // The whole map's toString holds just the new host, so the old entry was removed rather
        // than kept beside it.
        assertEquals("{other.example.test=127.0.0.1}", AppPingHelper.getInstance().getHostIpMap().toString());

        DnsOptimizeAdapter.setEnable(false);
        // With the adapter disabled a lookup still goes through InKeDns; its result is not
        // checked, only that the map is empty afterwards.
        new InKeDns().lookup("localhost");
        assertTrue(AppPingHelper.getInstance().getHostIpMap().isEmpty());
        server.shutdown();
    }
}
