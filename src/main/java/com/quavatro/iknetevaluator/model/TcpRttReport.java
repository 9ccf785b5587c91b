/*
 * RTT sample tagged tcp and timestamped at construction.
 */
package com.quavatro.iknetevaluator.model;

/**
 * tcp连接的RTT
 */
public class TcpRttReport extends RttReport {

    public TcpRttReport(double rtt) {
        super(TYPE_TCP, rtt);
    }
}
