/*
 * Collects host, IP and round-trip-time triples from one test round. The rtt is kept as a string,
 * and the infos list starts empty and mutable.
 */
package com.quavatro.ingkee.ikdnsoptimize.adapter.track;

import java.util.ArrayList;
import java.util.List;

/**
 * 一轮测速结果，上报为 ping_result 事件
 */
public class TrackPingResult {
    public List<Info> infos = new ArrayList<>();

    public static class Info {
        public String host;
        public String ip;
        public String rtt;

        public Info(String host, String ip, String rtt) {
            this.host = host;
            this.ip = ip;
            this.rtt = rtt;
        }
    }
}
