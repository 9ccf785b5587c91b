/*
 * Picks, for each configured host, the fastest reachable IP and keeps it in a concurrent
 * host-to-IP map that the resolver reads on lookup. start takes a parsed config, updates the
 * switching threshold and runs startPing. startPing pings every non-empty candidate IP, reports
 * each result to the optional listener and decides per host whether to replace the mapped IP.
 * After the round, hosts without a usable IP are removed from the map and onComplete is signalled.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppPingHelper {

    public static final String TAG = "Dns";

    public static final int DEFAULT_MIN_GAP = 2;

    public static AppPingHelper INSTANCE = new AppPingHelper();

    /**
     * Minimum rtt improvement in ms over the currently mapped IP that is needed to switch. It is
     * updated only by a positive buffer from config and is not reset to the default afterwards.
     */
    public volatile int mMinGap = DEFAULT_MIN_GAP;

    /**
     * Read by InKeDns on OkHttp lookup threads while a ping round writes it, hence a concurrent
     * map.
     */
    public Map<String, String> mHostIpMap = new ConcurrentHashMap<>();

    public OnPingListener mPingListener;

    public static AppPingHelper getInstance() {
        return INSTANCE;
    }

    private boolean isValidHost(DnsNameIpsInfo hostIpItem) {
        if (hostIpItem != null && !TextUtils.isEmpty(hostIpItem.hostname)
                && hostIpItem.ip != null && hostIpItem.ip.size() > 0) {
            return true;
        }
        return false;
    }

    private void startPing(final ArrayList<DnsNameIpsInfo> hostIpItems) {
        // Hosts that got a usable rtt this round; any other mapped host is dropped below.
        ArrayList<String> pingedHosts = new ArrayList<>();
        for (final DnsNameIpsInfo hostIpItem : hostIpItems) {
            if (!isValidHost(hostIpItem)) {
                continue;
            }

            String host = hostIpItem.hostname;
            String optimizeIp = null;
            int minRtt = Integer.MAX_VALUE;
            // Stays -1 unless the IP currently mapped for this host answered with a usable rtt
            // this round.
            int lastRtt = -1;

            int size = hostIpItem.ip.size();
            for (int i = 0; i < size; i++) {
                String ip = hostIpItem.ip.get(i);
                if (TextUtils.isEmpty(ip)) {
                    continue;
                }
                int rtt = Ping.ping(ip);
                if (mPingListener != null) {
                    mPingListener.onPing(host, ip, rtt);
                }

                Log.d(TAG, String.format(Locale.US, "ping host=%s, ip=%s, rtt=%s", host, ip, String.valueOf(rtt)));

                // only rtt values in (0, 300) ms are considered usable
                if (rtt <= 0 || rtt >= 300) {
                    continue;
                }

                if (rtt < minRtt) {
                    optimizeIp = ip;
                    minRtt = rtt;
                }

                if (TextUtils.equals(ip, mHostIpMap.get(host))) {
                    lastRtt = rtt;
                }
            }

            if (!TextUtils.isEmpty(optimizeIp)) {
                pingedHosts.add(host);
            }
            // Switch when the old IP had no usable rtt, or when the best beats it by more than
            // mMinGap. With mMinGap 2, old 50 ms against best 47 ms switches (gap 3), but against
            // 49 ms the old IP is kept (gap 1). If the old IP is itself the best, the gap is 0 and
            // nothing changes.
            if (!TextUtils.isEmpty(optimizeIp) && (lastRtt == -1 || lastRtt - minRtt > mMinGap)) {
                mHostIpMap.put(host, optimizeIp);

                Log.d(TAG, String.format(Locale.US, "lastIp2Rtt=%s, optimizeIp=%s", String.valueOf(lastRtt), optimizeIp));
            }
        }
        // A host whose IPs all failed, or that the config no longer lists, falls back to the
        // system resolver instead of keeping an IP that may be unreachable.
        mHostIpMap.keySet().retainAll(pingedHosts);

        if (mPingListener != null) {
            mPingListener.onComplete();
        }
    }

    public Map<String, String> getHostIpMap() {
        return mHostIpMap;
    }

    public void setOnPingListener(OnPingListener pingListener) {
        mPingListener = pingListener;
    }

    public void start(DnsConfigInfo dnsConfigInfo) {
        ArrayList<DnsNameIpsInfo> httpDnsHostArr = dnsConfigInfo.httpdns_hostnames;
        // A missing or empty list drops every mapped IP and returns before pinging, so onComplete
        // is not called.
        if (httpDnsHostArr == null || httpDnsHostArr.size() <= 0) {
            mHostIpMap.clear();
            return;
        }

        if (dnsConfigInfo.httpdns_buffer > 0) {
            mMinGap = dnsConfigInfo.httpdns_buffer;
        }

        startPing(dnsConfigInfo.httpdns_hostnames);
    }
}
