/*
 * Integer quality levels ordered from best (1) to worst (4), with 0 unknown. getQualityTypeString
 * maps each level to a lowercase label.
 */
package com.quavatro.iknetevaluator.constaints;

/**
 * 网络质量等级
 */
public class NetQualityType {

    public static final int UNKNOWN = 0;
    public static final int EXCELLENT = 1;
    public static final int GOOD = 2;
    public static final int POOR = 3;
    public static final int BAD = 4;

    public static String getQualityTypeString(int netQuality) {
        switch (netQuality) {
            case EXCELLENT:
                return "excellent";
            case GOOD:
                return "good";
            case POOR:
                return "poor";
            case BAD:
                return "bad";
            // Any value outside 1 to 4, including UNKNOWN and negatives, maps to "unknown".
            default:
                return "unknown";
        }
    }
}
