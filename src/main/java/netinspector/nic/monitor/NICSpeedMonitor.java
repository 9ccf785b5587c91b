/*
 * Measures network throughput. drive reads total bytes received and sent, preferring TrafficStats
 * and falling back to summing every line of /proc/net/dev. sample calls drive, then divides the
 * change since the previous sample by the elapsed milliseconds to get bytes per second. The first
 * sample only records a baseline, so its rates are 0; both methods are synchronized because they
 * share the last-sample fields.
 */
package netinspector.nic.monitor;

import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 网卡收发速率采样：drive() 读一次收发总字节数，sample() 给出距上次采样的每秒字节数和总量。
 * 总量取 TrafficStats，系统不支持时读 /proc/net/dev
 */
public class NICSpeedMonitor {

    /**
     * Rates are bytes per second; totals are bytes since boot as reported.
     */
    public static class Speed {
        public long rxRate;
        public long txRate;
        public long rxTotal;
        public long txTotal;
    }

    /**
     * -1 marks that no sample has run yet, which keeps the first sample's rates at 0.
     */
    private long lastRx = -1;
    private long lastTx = -1;
    private long lastTime;
    private long rxTotal;
    private long txTotal;

    /**
     * @return 0 成功，-1 读不到网卡统计
     */
    public synchronized int drive() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        // TrafficStats reports -1 (UNSUPPORTED) on devices without the counters; either one being
        // negative switches both to /proc/net/dev.
        if (rx < 0 || tx < 0) {
            long[] dev = readProcNetDev();
            if (dev == null) {
                // Totals keep their previous values; sample ignores this result, so it then
                // reports the old totals and rates of 0.
                return -1;
            }
            rx = dev[0];
            tx = dev[1];
        }
        rxTotal = rx;
        txTotal = tx;
        return 0;
    }

    public synchronized Speed sample() {
        drive();
        // nanoTime gives elapsed time unaffected by wall-clock changes, converted here to
        // milliseconds.
        long now = System.nanoTime() / 1000000;
        Speed speed = new Speed();
        speed.rxTotal = rxTotal;
        speed.txTotal = txTotal;
        // now > lastTime avoids dividing by zero when two samples fall in the same millisecond;
        // 500000 more bytes over 2000 ms gives 500000 * 1000 / 2000 = 250000 B/s.
        if (lastRx >= 0 && now > lastTime) {
            speed.rxRate = (rxTotal - lastRx) * 1000 / (now - lastTime);
            speed.txRate = (txTotal - lastTx) * 1000 / (now - lastTime);
        }
        lastRx = rxTotal;
        lastTx = txTotal;
        lastTime = now;
        return speed;
    }

    private static long[] readProcNetDev() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/dev"))) {
            long rx = 0;
            long tx = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                // Header lines have no colon and were skipped; on interface lines, field 0 is
                // received bytes and field 8 is sent bytes, and every interface, loopback
                // included, is summed.
                String[] fields = line.substring(colon + 1).trim().split("\\s+");
                rx += Long.parseLong(fields[0]);
                tx += Long.parseLong(fields[8]);
            }
            return new long[]{rx, tx};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
