/*
 * Public mutable fields with snake_case names. httpdns_hostnames has no default and stays null
 * unless it is set.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import java.util.ArrayList;

/**
 * 服务端下发的 DNS 优化配置：开关、刷新间隔（秒）、切换 IP 的最小收益（毫秒）、域名列表
 */
public class DnsConfigInfo {
    public boolean httpdns_switch;
    public int httpdns_refresh_timeout;
    public int httpdns_buffer;
    public ArrayList<DnsNameIpsInfo> httpdns_hostnames;
}
