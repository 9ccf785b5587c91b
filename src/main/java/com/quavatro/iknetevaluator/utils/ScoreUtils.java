/*
 * Turns timestamped RTT samples into 0 to 100 scores and an overall quality level. Each public
 * method first keeps only the samples inside the validity window measured from the given
 * currentTime. If none remain, it returns the empty result. Otherwise it applies its formula and
 * passes the result through clamp. evaluateNetQuality weights the delay and stability scores, and
 * each of those filters the same list again, so all of them must receive the same currentTime to
 * agree.
 */
package com.quavatro.iknetevaluator.utils;

import com.quavatro.iknetevaluator.constaints.NetQualityType;
import com.quavatro.iknetevaluator.model.HttpRttReport;
import com.quavatro.iknetevaluator.model.NetQualityReport;
import com.quavatro.iknetevaluator.model.RttReport;

import java.util.LinkedList;
import java.util.List;

/**
 * 分数计算，0~100，越高越好；时间窗口内没有数据时分数为0，质量为UNKNOWN
 */
public class ScoreUtils {

    /**
     * 只用最近3分钟的数据
     */
    public static final long VALID_SPAN_IN_MILLS = 3 * 60 * 1000;

    /**
     * 平均RTT不高于该值为满分，不低于BAD_RTT为0分，之间线性
     */
    public static final double BEST_RTT = 100;
    public static final double BAD_RTT = 1000;

    private static <T extends RttReport> List<T> recent(long currentTime, LinkedList<T> reports) {
        List<T> list = new LinkedList<>();
        for (T report : reports) {
            // A sample exactly VALID_SPAN_IN_MILLS old is kept, and so is one with a future
            // timestamp, whose age is negative.
            if (currentTime - report.timestamp <= VALID_SPAN_IN_MILLS) {
                list.add(report);
            }
        }
        return list;
    }

    private static double averageRtt(List<? extends RttReport> reports) {
        double sum = 0;
        for (RttReport report : reports) {
            sum += report.rtt;
        }
        // Every caller has already returned early on an empty list, so the divisor is at least 1.
        return sum / reports.size();
    }

    private static int clamp(double score) {
        // Limits the score to the range 0 to 100 first, then rounds half up. Example: 87.5 becomes
        // 88 and -12 becomes 0.
        return (int) Math.round(Math.max(0, Math.min(100, score)));
    }

    /**
     * 本地拥塞分数：http请求在本地等待时间占总耗时的比例越大，分数越低
     */
    public static int calculateLocalCongestionScore(long currentTime, LinkedList<HttpRttReport> rttReports) {
        List<HttpRttReport> reports = recent(currentTime, rttReports);
        if (reports.isEmpty()) {
            return 0;
        }
        double waitRatio = 0;
        for (HttpRttReport report : reports) {
            // Each sample's share of time spent waiting, with negative waits counted as 0.
            // Example: rtt 300 and wait 100 give 0.25, and an average ratio of 0.25 scores 75.
            waitRatio += Math.max(0, report.waitTime) / (report.rtt + Math.max(0, report.waitTime));
        }
        return clamp(100 * (1 - waitRatio / reports.size()));
    }

    /**
     * 延时分数：按平均RTT线性打分
     */
    public static int calculateNetDelayScore(long currentTime, LinkedList<RttReport> rttReports) {
        List<RttReport> reports = recent(currentTime, rttReports);
        if (reports.isEmpty()) {
            return 0;
        }
        // Example: an average RTT of 400 gives 100*(1000-400)/900 ≈ 66.7, which rounds to 67. An
        // average at or below 100 clamps to 100, and one at or above 1000 clamps to 0.
        return clamp(100 * (BAD_RTT - averageRtt(reports)) / (BAD_RTT - BEST_RTT));
    }

    /**
     * 稳定分数：RTT的变异系数（标准差/均值）越大，分数越低
     */
    public static int calculateNetStabilityScore(long currentTime, LinkedList<RttReport> rttReports) {
        List<RttReport> reports = recent(currentTime, rttReports);
        if (reports.isEmpty()) {
            return 0;
        }
        double average = averageRtt(reports);
        double variance = 0;
        for (RttReport report : reports) {
            variance += (report.rtt - average) * (report.rtt - average);
        }
        // Population standard deviation. Example: RTTs of 100 and 300 have mean 200 and deviation
        // 100, so the score is 100*(1-0.5) = 50.
        double deviation = Math.sqrt(variance / reports.size());
        return clamp(100 * (1 - deviation / average));
    }

    /**
     * 综合质量：延时占六成、稳定占四成
     */
    public static NetQualityReport evaluateNetQuality(long currentTime, LinkedList<RttReport> rttReports) {
        NetQualityReport report = new NetQualityReport();
        // An empty window returns the default report, with zero scores and UNKNOWN.
        if (recent(currentTime, rttReports).isEmpty()) {
            return report;
        }
        report.delayScore = calculateNetDelayScore(currentTime, rttReports);
        report.stabilityScore = calculateNetStabilityScore(currentTime, rttReports);
        // Example: delay 67 and stability 50 give 40.2 + 20 = 60.2, which falls in the GOOD band.
        double score = report.delayScore * 0.6 + report.stabilityScore * 0.4;
        if (score >= 80) {
            report.netQuality = NetQualityType.EXCELLENT;
        } else if (score >= 60) {
            report.netQuality = NetQualityType.GOOD;
        } else if (score >= 40) {
            report.netQuality = NetQualityType.POOR;
        } else {
            report.netQuality = NetQualityType.BAD;
        }
        return report;
    }
}
