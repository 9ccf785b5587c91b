/*
 * Builds the app's single OkHttpClient on demand. It takes the shared FlutterHttp builder and adds
 * the HttpEventListener factory for per-request timing. DnsOptimizeAdapter then applies its DNS
 * optimization and builds the client. getClient is the only entry point and always returns the
 * memoized result.
 */
package com.quavatro.ingkee.network.http;

import okhttp3.OkHttpClient;

import android.app.Application;

import app.flutter.http.FlutterHttp;

import com.quavatro.ingkee.base.utils.GlobalContext;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;
import com.quavatro.ingkee.network.quality.HttpEventListener;

/**
 * 应用唯一的 OkHttpClient：FlutterHttp.sharedClient 的配置，加耗时记录与 DNS 优化。
 * DNS 优化配置地址取系统属性 ikdns.config.url（默认本机）
 */
public final class OkHttpClientManager {

    /**
     * Suppliers.memoize delays construction until the first getClient call, so GlobalContext must
     * already hold the application context by then. Later calls reuse the stored client.
     */
    private static final Supplier<OkHttpClient> CLIENT = Suppliers.memoize(new Supplier<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
            // FlutterHttp 的共享配置之上加耗时记录
            OkHttpClient.Builder builder = FlutterHttp.sharedClient.get()
                    .eventListenerFactory(HttpEventListener.FACTORY);
            return DnsOptimizeAdapter.build((Application) GlobalContext.getAppContext(), builder, new UrlFactory() {
                @Override
                public String get() {
                    // The property is read each time get is called rather than once at build time,
                    // so whatever value it holds when the adapter asks is the one used.
                    return System.getProperty("ikdns.config.url", "http://127.0.0.1/dns/config");
                }
            });
        }
    });

    public static OkHttpClient getClient() {
        return CLIENT.get();
    }
}
