/*
 * Result of evaluateNetQuality. Zero scores with UNKNOWN mean no sample fell inside the window.
 */
package com.quavatro.iknetevaluator.model;

import com.quavatro.iknetevaluator.constaints.NetQualityType;

/**
 * 网络质量报告：延时分数、稳定分数与综合质量
 */
public class NetQualityReport {

    public int delayScore;

    public int stabilityScore;

    public int netQuality = NetQualityType.UNKNOWN;
}
