/*
 * Resolves hostnames for OkHttp. When both the server and user switches are on, it returns the
 * single pinged IP mapped for the host, or the system resolver's answer if none is mapped;
 * otherwise it always uses the system resolver.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import okhttp3.Dns;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InKeDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        Map<String, String> hostIpMap = AppPingHelper.getInstance().getHostIpMap();
        DnsConfigHelper dnsConfigHelper = DnsConfigHelper.getInstance();

        if (dnsConfigHelper.enableFromServer() && dnsConfigHelper.isEnableDNS()) {
            String ip = hostIpMap.get(hostname);
            boolean isEmpty = TextUtils.isEmpty(ip);

            if (isEmpty) {
                return SYSTEM.lookup(hostname);
            }
            // getByName on an IP literal builds the address without a DNS query.
            return Collections.singletonList(InetAddress.getByName(ip));
        }

        // While either switch is off, any lookup empties the map, so after re-enabling, hosts
        // resolve through the system until the next ping round refills it.
        hostIpMap.clear();
        return SYSTEM.lookup(hostname);
    }
}
