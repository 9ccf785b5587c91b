/*
 * Runs the periodic config fetch that drives IP selection. init stores the client and URL source
 * and ties fetching to the app's foreground state. Each fetch parses the JSON config, adopts its
 * refresh interval and server switch, and runs a ping round when that switch is on. It then
 * schedules the next fetch through the static handler, whose message re-fetches only while the
 * user switch is on and the app is in the foreground. Going to the background or turning the user
 * switch off just removes the pending message.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavatro.ingkee.json.Jsons;

import java.io.IOException;

public class DnsConfigHelper {

    public static final int DEFAULT_REFRESH_TIME = 30;

    public static DnsConfigHelper INSTANCE = new DnsConfigHelper();

    /**
     * The user's switch; together with enableByServer it decides whether InKeDns uses the mapped
     * IPs.
     */
    public volatile boolean enableByUser = true;

    /**
     * Kept from the last parsed config, so it stays unchanged when a fetch fails or yields no
     * config.
     */
    public volatile boolean enableByServer = true;

    public volatile int refreshTime = DEFAULT_REFRESH_TIME;  //sec

    public static final int MSG_REFRESH = 1;

    public static Handler sRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DnsConfigHelper dnsConfigHelper = DnsConfigHelper.getInstance();
            if (dnsConfigHelper.isEnableDNS() && AppStatusHelper.isForeground()) {
                dnsConfigHelper.startRefreshConfig();
            }
            return true;
        }
    });

    public OkHttpClient okHttpClient;

    public UrlFactory urlFactory;

    public static DnsConfigHelper getInstance() {
        return INSTANCE;
    }

    public boolean enableFromServer() {
        return enableByServer;
    }

    public void init(Application application, OkHttpClient okHttpClient, UrlFactory urlFactory) {
        this.okHttpClient = okHttpClient;
        this.urlFactory = urlFactory;

        AppStatusHelper.attach(application, new AppStatusHelper.AppStatusChangedListener() {
            @Override
            public void onChanged(boolean foreground) {
                if (foreground) {
                    startRefreshConfig();
                } else {
                    stopRefreshConfig();
                }
            }
        });
    }

    public boolean isEnableDNS() {
        return enableByUser;
    }

    /**
     * Turning on fetches at once, without the foreground check the handler applies, and relies on
     * the client and URL factory stored by init.
     */
    public void setEnable(boolean enable) {
        enableByUser = enable;
        if (enableByUser) {
            startRefreshConfig();
        } else {
            stopRefreshConfig();
        }
    }

    private void startRefreshConfig() {
        // The fetch is asynchronous, so both callbacks, including the whole ping round, run on an
        // OkHttp thread.
        okHttpClient.newCall(new Request.Builder().get().url(urlFactory.get()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sRefreshHandler.removeMessages(MSG_REFRESH);
                sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String jsonStr;
                    try {
                        jsonStr = response.body().string();
                    } catch (IOException e) {
                        // A body cut off mid-read is a failure: the next refresh is still scheduled.
                        onFailure(call, e);
                        return;
                    }
                    if (!TextUtils.isEmpty(jsonStr)) {
                        DnsConfigInfo dnsConfigInfo = Jsons.fromJson(jsonStr, DnsConfigInfo.class);
                        if (dnsConfigInfo != null) {
                            int refreshTime = dnsConfigInfo.httpdns_refresh_timeout;
                            if (refreshTime > 0) {
                                DnsConfigHelper.this.refreshTime = refreshTime;
                            }

                            // When the server turns the switch off, no pings run and the map is
                            // left as is, but the next fetch is still scheduled; InKeDns then
                            // clears the map on its next lookup.
                            enableByServer = dnsConfigInfo.httpdns_switch;
                            if (enableByServer) {
                                AppPingHelper.getInstance().start(dnsConfigInfo);
                            }
                        }
                    }
                }

                // Removing first means this fetch replaces any pending refresh instead of adding a
                // second one. The delay counts from after the ping round, e.g. refreshTime 30
                // gives 30000 ms.
                sRefreshHandler.removeMessages(MSG_REFRESH);
                sRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, refreshTime * 1000);
            }
        });
    }

    private void stopRefreshConfig() {
        sRefreshHandler.removeMessages(MSG_REFRESH);
    }
}
