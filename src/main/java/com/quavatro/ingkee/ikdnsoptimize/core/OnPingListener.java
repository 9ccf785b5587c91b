/*
 * Receives per-IP results and an end-of-round signal for a speed test; rtt is an int millisecond
 * value.
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

/**
 * 每个 IP 测速后回调 onPing，一轮结束回调 onComplete
 */
public interface OnPingListener {
    void onPing(String host, String ip, int rtt);

    void onComplete();
}
