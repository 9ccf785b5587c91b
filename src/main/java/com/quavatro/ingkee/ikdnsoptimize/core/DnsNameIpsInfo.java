/*
 * Pairs one hostname with its candidate IP strings; both fields start null.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import java.util.List;

/**
 * 一个域名与它的候选 IP
 */
public class DnsNameIpsInfo {
    public String hostname;
    public List<String> ip;
}
