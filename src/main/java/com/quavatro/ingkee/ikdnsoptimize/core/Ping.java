/*
 * Measures one round trip with InetAddress.isReachable and reports it in whole milliseconds.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 测一个 IP 的往返时间
 */
public class Ping {
    public static final int TIMEOUT_MS = 1000;

    /**
     * @return 往返毫秒数（不足 1 毫秒按 1 毫秒），不可达或出错返回 -1
     */
    public static int ping(String ip) {
        // The name lookup happens before the timer starts, so only the reachability check is
        // timed. Example: 2.3 ms rounds up to 3, and 0.4 ms becomes 1, which keeps -1 as the only
        // failure value.
        try {
            InetAddress address = InetAddress.getByName(ip);
            long start = System.nanoTime();
            if (!address.isReachable(TIMEOUT_MS)) {
                return -1;
            }
            return (int) Math.max(1, Math.ceil((System.nanoTime() - start) / 1000000.0));
        } catch (IOException e) {
            return -1;
        }
    }
}
