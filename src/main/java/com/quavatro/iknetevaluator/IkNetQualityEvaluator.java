/*
 * Collects round-trip-time samples from HTTP, TCP and ping probes through one shared instance and
 * turns them into cached network scores. updateRttReport checks each sample and routes it into a
 * queue for its type and into a combined queue. Each score getter copies a queue and passes it to
 * ScoreUtils with the current time. Each score and the full quality report keep their own
 * timestamp, and a result less than 500 ms old is returned without being computed again. The
 * queues are concurrent and the cached fields are volatile, so producers and readers may run on
 * different threads.
 */
package com.quavatro.iknetevaluator;

import android.content.Context;

import com.quavatro.iknetevaluator.constaints.NetQualityType;
import com.quavatro.iknetevaluator.model.HttpRttReport;
import com.quavatro.iknetevaluator.model.NetQualityReport;
import com.quavatro.iknetevaluator.model.PingRttReport;
import com.quavatro.iknetevaluator.model.RttReport;
import com.quavatro.iknetevaluator.model.TcpRttReport;
import com.quavatro.iknetevaluator.utils.CommonUtils;
import com.quavatro.iknetevaluator.utils.LogUtils;
import com.quavatro.iknetevaluator.utils.ScoreUtils;

import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class IkNetQualityEvaluator {

    public static final String TAG = IkNetQualityEvaluator.class.getSimpleName();

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static IkNetQualityEvaluator sInstance = new IkNetQualityEvaluator();

    /**
     * Set only by init and null until then; getContext logs an error in that case but still
     * returns null.
     */
    public Context mContext;

    public boolean isDebug = false;

    /**
     * http 接口RTT
     */
    public final ConcurrentLinkedQueue<HttpRttReport> httpRttReports = new ConcurrentLinkedQueue<>();

    /**
     * tcp端口RTT
     */
    public final ConcurrentLinkedQueue<TcpRttReport> tcpRttReports = new ConcurrentLinkedQueue<>();

    /**
     * Ping检测RTT
     */
    public final ConcurrentLinkedQueue<PingRttReport> pingRttReports = new ConcurrentLinkedQueue<>();

    /*
     * 所有rtt的汇总信息
     */
    public final ConcurrentLinkedQueue<RttReport> allRttReports = new ConcurrentLinkedQueue<>();

    /**
     * Each RecordTime field holds the System.currentTimeMillis of the last computation of its
     * paired value. Because they start at 0, the first call always sees an age far above 500 ms
     * and computes.
     */
    public volatile long qualityReportRecordTime;
    public volatile NetQualityReport qualityReport;

    public volatile long delayScoreRecordTime;
    public volatile int delayScore;

    public volatile long stabilityScoreRecordTime;
    public volatile int stabilityScore;

    public volatile long congestionScoreRecordTime;
    public volatile int congestionScore;

    /**
     * add rttReport to list.
     * 添加去各个rttReportsList
     * @param rttReport RttReport
     */
    private void addRttReport(RttReport rttReport) {
        // Each known subtype goes into its own queue with a limit argument of 50. Every report
        // routed this way is then also added to the combined queue with a limit of 150.
        if (rttReport instanceof TcpRttReport) {
            CommonUtils.addToList((TcpRttReport) rttReport, tcpRttReports, 50);
        } else if (rttReport instanceof PingRttReport) {
            CommonUtils.addToList((PingRttReport) rttReport, pingRttReports, 50);
        } else if(rttReport instanceof HttpRttReport){
            CommonUtils.addToList((HttpRttReport) rttReport, httpRttReports, 50);
        } else {
            // Any subtype other than these three is kept out of every queue, including the
            // combined one.
            return;
        }
        CommonUtils.addToList(rttReport, allRttReports, 150);
    }

    public static IkNetQualityEvaluator getInstance() {
        return sInstance;
    }

    public Context getContext() {
        if (mContext == null) {
            LogUtils.e("need init first to use this lib.");
        }
        return mContext;
    }

    /**
     * @return httpRttReports
     */
    public LinkedList<HttpRttReport> getHttpRttReports() {
        // Returns a copy, so callers can iterate over it or change it without touching the live
        // queue that producers keep adding to.
        return new LinkedList<>(httpRttReports);
    }

    /**
     * 获取本地拥挤分数
     *
     * @return 本地拥塞分数
     */
    public int getLocalCongestionScore() {

        long currentTime = System.currentTimeMillis();
        // Example: a score computed at t=10000 ms is returned unchanged for a call at t=10400, but
        // is recomputed at t=10500.
        if (currentTime - congestionScoreRecordTime < 500) {
            LogUtils.d("use last score.");
            return congestionScore;
        }

        //根据HTTP RTT计算拥挤情况
        LinkedList<HttpRttReport> rttReports = getHttpRttReports();
        int score = ScoreUtils.calculateLocalCongestionScore(currentTime, rttReports);
        congestionScore = score;
        congestionScoreRecordTime = currentTime;
        return congestionScore;
    }

    /**
     * 获取网络延时分数
     * @return 网络延时分数
     */
    public int getNetDelayScore() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - delayScoreRecordTime < 500) {
            LogUtils.d("use last score.");
            return delayScore;
        }
        // Falls back to a recent full quality report. After getNetQuality runs at t=800, a call at
        // t=1000 with a stale delay score returns that report's delayScore and leaves delayScore
        // and its timestamp unchanged.
        if (currentTime - qualityReportRecordTime < 500) {
            LogUtils.d("use last score.");
            return qualityReport.delayScore;
        }
        // Unlike the congestion score, the delay score uses the combined queue of all report
        // types.
        LinkedList<RttReport> rttReports = getRttReports();
        int score = ScoreUtils.calculateNetDelayScore(currentTime, rttReports);
        delayScore = score;
        delayScoreRecordTime = currentTime;
        return delayScore;
    }

    /**
     * 网络质量报告
     * @return 返回网络质量报告
     */
    public NetQualityReport getNetQuality() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - qualityReportRecordTime < 500) {
            LogUtils.d("use last result.");
            return qualityReport;
        }
        LinkedList<RttReport> rttReports = getRttReports();
        // The local variable shadows the field. The field and its timestamp are both set before
        // returning, so the delay and stability getters can reuse the report at once.
        NetQualityReport qualityReport = ScoreUtils.evaluateNetQuality(currentTime, rttReports);
        this.qualityReport = qualityReport;
        qualityReportRecordTime = currentTime;
        return this.qualityReport;
    }

    /**
     * 获取网络质量评估结果字符串
     * @return 一个字符串表示的网络质量
     */
    public String getNetQualityString() {
        NetQualityReport qualityReport = getNetQuality();
        // Goes through getNetQuality, so it shares that method's 500 ms cache.
        return NetQualityType.getQualityTypeString(qualityReport.netQuality);
    }

    /**
     * 获取网络稳定分数
     *
     * @return 稳定分数
     */
    public int getNetStabilityScore() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - stabilityScoreRecordTime < 500) {
            LogUtils.d("use last score.");
            return stabilityScore;
        }
        // Same fallback as in getNetDelayScore, returning the cached report's stabilityScore
        // instead.
        if (currentTime - qualityReportRecordTime < 500) {
            LogUtils.d("use last score.");
            return qualityReport.stabilityScore;
        }
        LinkedList<RttReport> rttReports = getRttReports();
        int score = ScoreUtils.calculateNetStabilityScore(currentTime, rttReports);
        stabilityScore = score;
        stabilityScoreRecordTime = currentTime;
        return stabilityScore;
    }

    /**
     * @return pingRttReports
     */
    public LinkedList<PingRttReport> getPingRttReports() {
        return new LinkedList<>(pingRttReports);
    }

    /**
     * @return allRttReports
     */
    public LinkedList<RttReport> getRttReports() {
        return new LinkedList<>(allRttReports);
    }

    /**
     * @return tcpRttReports
     */
    public LinkedList<TcpRttReport> getTcpRttReports() {
        return new LinkedList<>(tcpRttReports);
    }

    /**
     * @param context 不能为null
     */
    public void init(Context context) {
        // Rejects null up front, so init can never store a null context.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        mContext = context;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * RTT数据的更新入口，无效数据会被丢弃。
     *
     * @param rttReport 需要提交的的rtt的数据
     */
    public void updateRttReport(RttReport rttReport) {

        if (rttReport == null) {
            LogUtils.w("rttReport can not be null.");
            return;
        }

        // The 0.0001 ms floor drops zero and negative values, and also tiny positive ones such as
        // 0.00005 ms.
        if (rttReport.rtt < 0.0001) {
            LogUtils.w("rtt is close to or below zero ms, just drop it as invalid data.");
            return;
        }

        // HTTP samples also need a positive payload size, so a size of exactly 0 is dropped as
        // well.
        if (rttReport instanceof HttpRttReport && ((HttpRttReport)rttReport).sizeInKB <= 0) {
            LogUtils.w("sizeInKB is below zero, just drop it as invalid data.");
            return;
        }

        // Only samples that pass every check reach the queues; the debug log below is written
        // after the sample is stored.
        addRttReport(rttReport);

        if (rttReport instanceof HttpRttReport) {
            LogUtils.d(String.format(Locale.US, "add %s report, rtt: %.3fms  size: %.2fkb, waitTime: %.3fms",
                    rttReport.type, rttReport.rtt, ((HttpRttReport)rttReport).sizeInKB, ((HttpRttReport)rttReport).waitTime));
        } else {
            LogUtils.d(String.format(Locale.US, "add %s report, rtt: %.3fms", rttReport.type, rttReport.rtt));
        }

    }

}
