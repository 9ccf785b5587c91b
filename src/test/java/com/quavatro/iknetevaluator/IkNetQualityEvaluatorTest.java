/*
 * Feeds the evaluator ping, TCP and HTTP RTT samples for a fast, steady link and for a slow,
 * erratic one. It checks that the quality label and the delay, stability and congestion scores
 * separate the two.
 */
package com.quavatro.iknetevaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.iknetevaluator.model.HttpRttReport;
import com.quavatro.iknetevaluator.model.PingRttReport;
import com.quavatro.iknetevaluator.model.TcpRttReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IkNetQualityEvaluatorTest {

    /**
     * Each rtt value yields three reports, so four values give the 12 reports asserted below; the
     * HTTP report also takes 12 and waitTime.
     */
    private static IkNetQualityEvaluator feed(double[] rtts, double waitTime) {
        IkNetQualityEvaluator evaluator = new IkNetQualityEvaluator();
        evaluator.init(RuntimeEnvironment.getApplication());
        for (double rtt : rtts) {
            evaluator.updateRttReport(new PingRttReport(rtt));
            evaluator.updateRttReport(new TcpRttReport(rtt));
            evaluator.updateRttReport(new HttpRttReport(rtt, 12, waitTime));
        }
        // invalid reports are dropped
        evaluator.updateRttReport(new PingRttReport(0));
        evaluator.updateRttReport(new HttpRttReport(50, 0, 0));
        return evaluator;
    }

    @Test
    public void goodAndBadLinksScoreApart() {
        IkNetQualityEvaluator good = feed(new double[]{40, 45, 50, 42}, 2);
        IkNetQualityEvaluator bad = feed(new double[]{300, 1500, 900, 2400}, 600);

        assertEquals(12, good.getRttReports().size());
        // An evaluator with no reports and no init reports "unknown".
        assertEquals("unknown", new IkNetQualityEvaluator().getNetQualityString());
        assertEquals("excellent", good.getNetQualityString());
        assertEquals("bad", bad.getNetQualityString());
        // The good link's RTTs of 40 to 50 ms earn the full delay score of 100.
        assertEquals(100, good.getNetDelayScore());
        assertTrue(good.getNetStabilityScore() > 80);
        assertTrue(bad.getNetDelayScore() < good.getNetDelayScore());
        assertTrue(bad.getNetStabilityScore() < 60);
        assertTrue(good.getLocalCongestionScore() > bad.getLocalCongestionScore());
    }
}
