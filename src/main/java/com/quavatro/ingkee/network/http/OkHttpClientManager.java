package com.quavatro.ingkee.network.http;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import android.app.Application;

import app.flutter.http.FlutterHttp;

import com.quavatro.ingkee.base.utils.GlobalContext;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;
import com.quavatro.ingkee.network.quality.HttpEventListener;

import java.util.concurrent.TimeUnit;

/**
 * 应用唯一的 OkHttpClient：DNS 优化、按请求超时、耗时记录、日志拦截，分发器跑在 IO 线程池上。
 * DNS 优化配置地址取系统属性 ikdns.config.url（默认本机）
 */
public final class OkHttpClientManager {

    private static final Supplier<OkHttpClient> CLIENT = Suppliers.memoize(new Supplier<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(SSLFactory.sslContext.getSocketFactory(), SSLFactory.trustManager)
                    .dispatcher(new Dispatcher(ThreadPools.IO_THREAD_POOL.get()))
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(20000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new FlutterHttp.DynamicTimeoutInterceptor())
                    .addInterceptor(FlutterHttp.getLoggingInterceptor())
                    .eventListenerFactory(HttpEventListener.FACTORY);
            return DnsOptimizeAdapter.build((Application) GlobalContext.getAppContext(), builder, new UrlFactory() {
                @Override
                public String get() {
                    return System.getProperty("ikdns.config.url", "http://127.0.0.1/dns/config");
                }
            });
        }
    });

    public static OkHttpClient getClient() {
        return CLIENT.get();
    }
}
