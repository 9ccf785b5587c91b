/*
 * Builds the optimised OkHttp client and attaches a ping listener that turns each ping round into
 * one tracking event. onPing collects host, IP and round-trip time while the helper probes
 * candidate IPs. onComplete sends the batch as a "ping_result" event and empties the list for the
 * next round.
 */
package com.quavatro.ingkee.ikdnsoptimize.adapter;

import okhttp3.OkHttpClient;

import android.app.Application;

import com.quavatro.ingkee.ikdnsoptimize.InKeDnsOptimize;
import com.quavatro.ingkee.ikdnsoptimize.adapter.track.TrackPingResult;
import com.quavatro.ingkee.ikdnsoptimize.core.AppPingHelper;
import com.quavatro.ingkee.ikdnsoptimize.core.OnPingListener;
import com.quavatro.ingkee.ikdnsoptimize.core.UrlFactory;
import com.quavatro.ingkee.tracker.Trackers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsOptimizeAdapter {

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

        OkHttpClient okHttpClient = InKeDnsOptimize.build(application, httpClientBuilder, urlFactory);

        // The helper is a singleton, so this replaces any listener set earlier and only the client
        // built last reports pings.
        AppPingHelper.getInstance().setOnPingListener(new OnPingListener() {

            // Filled and drained on the OkHttp callback thread that runs the ping round, while a
            // copy-on-write list keeps reads and writes from different threads consistent.
            public List<TrackPingResult.Info> infos = new CopyOnWriteArrayList<>();

            @Override
            public void onPing(String host, String ip, int rtt) {
                infos.add(new TrackPingResult.Info(host, ip, String.valueOf(rtt)));
            }

            @Override
            public void onComplete() {
                TrackPingResult pingResult = new TrackPingResult();
                // Copied into the event before clearing, so the sent data keeps this round's
                // entries even after the list is emptied below.
                pingResult.infos.addAll(infos);

                Trackers.getInstance()
                        .sendTrackData(pingResult, "ping_result", "quality",
                                false);

                infos.clear();
            }
        });

        return okHttpClient;
    }

    /**
     * 外部本地设置开/关 dns优化
     *
     * @param enable 是否开启
     * */
    public static void setEnable(boolean enable) {
        InKeDnsOptimize.setEnable(enable);
    }
}
