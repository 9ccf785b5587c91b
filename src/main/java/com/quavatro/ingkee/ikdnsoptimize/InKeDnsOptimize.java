/*
 * Wires the DNS optimisation into an OkHttp client. build installs the resolver that reads the
 * pinged host-to-IP map and builds the client, then gives that same client and the config URL
 * source to the refresh helper, which uses them to fetch config. setEnable forwards the user's
 * switch to that helper.
 */
package com.quavatro.ingkee.ikdnsoptimize;

import okhttp3.OkHttpClient;

import android.app.Application;

import com.quavatro.ingkee.ikdnsoptimize.core.DnsConfigHelper;
import com.quavatro.ingkee.ikdnsoptimize.core.InKeDns;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;

public class InKeDnsOptimize {

    /**
     * 构造okclient
     *
     * @param application Application
     * @param httpClientBuilder OkHttpClient.Builder
     * @param urlFactory 动态配置拉取地址
     * @return OkHttpClient
     */
    public static OkHttpClient build(Application application, OkHttpClient.Builder httpClientBuilder,
            UrlFactory urlFactory) {
        // Set before build, because the built client keeps the resolver that was set at build
        // time.
        httpClientBuilder.dns(new InKeDns());
        OkHttpClient okHttpClient = httpClientBuilder.build();
        DnsConfigHelper.getInstance().init(application, okHttpClient, urlFactory);
        return okHttpClient;
    }

    /**
     * 外部本地设置开/关 dns优化
     *
     * @param enable 是否开启
     * */
    public static void setEnable(boolean enable) {
        DnsConfigHelper.getInstance().setEnable(enable);
    }
}
