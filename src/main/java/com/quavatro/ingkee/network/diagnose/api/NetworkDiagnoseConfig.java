/*
 * Holds one network-diagnosis plan in public snake_case fields. Each list field names the targets
 * for one kind of probe (ping, trace route, iperf, HTTP download and upload), and the int fields
 * tune those probes and read 0 when unset.
 */
package com.quavatro.ingkee.network.diagnose.api;

import java.util.List;

/**
 * 网络诊断配置。cpu_freq 非 0 测 CPU 频率；nic_speed_interval 为网卡测速秒数（0 不测）；
 * ping_times 每个地址 ping 的次数，ping_interval 每次的等待毫秒数；iperf_list 为带宽测量地址（host:port）
 */
public class NetworkDiagnoseConfig {
    public int cpu_freq;
    public int nic_speed_interval;
    public int ping_times;
    public int ping_interval;
    public List<String> ping_list;
    public List<String> trace_route_list;
    public List<String> iperf_list;
    public List<HttpList> http_download_list;
    public List<HttpList> http_upload_list;

    /**
     * 一个 HTTP 测速地址：最多传输 max_data_size 字节，最长 max_duration 秒
     */
    public static class HttpList {
        public String url;
        public Integer max_data_size;
        public Integer max_duration;
        public Integer max_speed;
    }
}
