/*
 * Base RTT sample. The constructor stamps wall-clock milliseconds so that ScoreUtils can drop
 * samples older than its window.
 */
package com.quavatro.iknetevaluator.model;

/**
 * 一次RTT测量结果，记录产生时间，评分只用最近的数据
 */
public class RttReport {

    public static final String TYPE_HTTP = "http";
    public static final String TYPE_TCP = "tcp";
    public static final String TYPE_PING = "ping";

    /**
     * 往返时延，单位ms
     */
    public double rtt;

    /**
     * Holds one of the TYPE_ constants above.
     */
    public String type;

    /**
     * 报告产生的时间戳，单位ms
     */
    public long timestamp;

    public RttReport(String type, double rtt) {
        this.type = type;
        this.rtt = rtt;
        this.timestamp = System.currentTimeMillis();
    }
}
