/*
 * RTT sample tagged ping and timestamped at construction.
 */
package com.quavatro.iknetevaluator.model;

/**
 * ping检测的RTT
 */
public class PingRttReport extends RttReport {

    public PingRttReport(double rtt) {
        super(TYPE_PING, rtt);
    }
}
