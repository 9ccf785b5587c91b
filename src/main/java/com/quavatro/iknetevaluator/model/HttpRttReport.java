/*
 * An http-typed RTT sample with size and local wait added. ScoreUtils uses waitTime to score local
 * congestion.
 */
package com.quavatro.iknetevaluator.model;

/**
 * http请求的RTT，附带响应大小与等待时间
 */
public class HttpRttReport extends RttReport {

    /**
     * 响应数据大小，单位KB
     */
    public double sizeInKB;

    /**
     * 请求在本地排队等待的时间，单位ms
     */
    public double waitTime;

    public HttpRttReport(double rtt, double sizeInKB, double waitTime) {
        super(TYPE_HTTP, rtt);
        this.sizeInKB = sizeInKB;
        this.waitTime = waitTime;
    }
}
