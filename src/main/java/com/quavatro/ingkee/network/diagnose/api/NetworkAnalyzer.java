/*
 * Runs a sequence of network checks on its own thread: CPU frequency, ping, trace route,
 * bandwidth, HTTP download, HTTP upload, then NIC speed, each only when the config asks for it.
 * Native checks run through an InkeNetInspector, whose accumulated text is forwarded line by line.
 * Java-side checks add their own lines through show. Both paths go through flush, so lines reach
 * the listener in measurement order. release stops the run at its next check, and the run then
 * ends with onAnalyzeFailed instead of onAnalyzeFinish.
 */
package com.quavatro.ingkee.network.diagnose.api;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.network.http.OkHttpClientManager;
import com.wellara.inkenetinspector.InkeNetInspector;
import com.wellara.inkenetinspector.InkeNetInspector.InkeInspectorCode;
import com.wellara.inkenetinspector.InkeNetInspector.InkeInspectorType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按配置依次做网络诊断（CPU 频率、ping、trace route、带宽、HTTP 下载/上传、网卡速率），
 * 每得到一行结果回调 onAnalyzeResult，全部完成后回调 onAnalyzeFinish；回调都在主线程
 */
public class NetworkAnalyzer {
    /**
     * Fallbacks for an HTTP list item with no positive size (in bytes) or duration (in seconds);
     * MAX_HOPS caps the trace route TTL.
     */
    public static final int DEFAULT_DATA_SIZE = 1024 * 1024;
    public static final int DEFAULT_DURATION = 10;
    public static final int MAX_HOPS = 30;
    /**
     * Captures the responder after "From" or "from", up to a space or colon. Example: the line "64
     * bytes from gw: icmp_seq=1" yields "gw".
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^ :]+)");

    private final String uid;
    private final NetworkDiagnoseConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The thread allowed to run. release or a new startAnalyze replaces it, which makes the old
     * run's stopped() return true.
     */
    private volatile Thread worker;
    /**
     * Set by analyze so that show and flush can reach the current run's listener and inspector
     * without parameters; both are used on the worker thread.
     */
    private AnalyzeProgressListener listener;
    private InkeNetInspector inspector;
    // 已转出的 native 结果长度；native 结果按测量顺序累积，每项测量后把新增的行按序转出
    private int consumed;

    public NetworkAnalyzer(String uid, NetworkDiagnoseConfig config) {
        this.uid = uid;
        this.config = config;
    }

    /**
     * Each call starts a new thread. A previous run, if any, sees stopped() and winds down at its
     * next check.
     */
    public void startAnalyze(final AnalyzeProgressListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                analyze(listener);
            }
        }, "NetworkAnalyzer");
        worker = thread;
        thread.start();
    }

    /**
     * Clears worker first so the running thread's stopped() check fails, then interrupts the
     * thread to cut short the NIC monitoring sleep.
     */
    public void release() {
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void analyze(final AnalyzeProgressListener listener) {
        // Posted before the inspector exists, so onAnalyzeStart is delivered even when creation
        // fails; onAnalyzeFailed follows it in that case.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAnalyzeStart();
            }
        });
        final InkeNetInspector inspector;
        try {
            inspector = new InkeNetInspector();
        } catch (Exception e) {
            failed(listener, "create inspector failed: " + e.getMessage());
            return;
        }
        long handle = InkeNetInspector.getNativeHandle(inspector);
        // Set before the first show, because show and flush read these fields. consumed restarts
        // at 0 for each run.
        this.listener = listener;
        this.inspector = inspector;
        consumed = 0;
        // The uid line goes out first, ahead of any measurement output.
        show(inspector, "uid: " + uid, InkeInspectorType.MaxValue);

        // A zero cpu_freq disables this check. The N/A line is added only when the native call
        // does not return OK.
        if (config.cpu_freq != 0 && !stopped()
                && InkeNetInspector.checkCpuFreq(inspector, handle) != InkeInspectorCode.OK) {
            show(inspector, "CPU frequency: N/A", InkeInspectorType.CpuFreq);
        }
        // A null list is treated as empty. stopped() is checked before each host, so a release
        // skips the remaining hosts.
        for (String host : nonNull(config.ping_list)) {
            if (!stopped() && InkeNetInspector.checkPing(inspector, handle, host, config.ping_times, config.ping_interval) != InkeInspectorCode.OK) {
                show(inspector, "ping " + host + " result: N/A", InkeInspectorType.Ping);
            }
        }
        for (String host : nonNull(config.trace_route_list)) {
            if (!stopped()) {
                traceRoute(inspector, host);
            }
        }
        for (String host : nonNull(config.iperf_list)) {
            if (!stopped() && InkeNetInspector.checkMetricBandwidth(inspector, handle, host) != InkeInspectorCode.OK) {
                show(inspector, "metric bandwidth " + host + " failed.", InkeInspectorType.MetricBandwidth);
            }
        }
        for (NetworkDiagnoseConfig.HttpList item : nonNull(config.http_download_list)) {
            // duration(item) is in seconds and is passed in milliseconds; the port is taken from
            // the URL.
            if (!stopped() && inspector.startHttpDownload(item.url, size(item), port(item.url), duration(item) * 1000) != InkeInspectorCode.OK) {
                show(inspector, "http download " + item.url + " failed.", InkeInspectorType.HttpDownload);
            }
        }
        for (NetworkDiagnoseConfig.HttpList item : nonNull(config.http_upload_list)) {
            if (!stopped()) {
                httpUpload(inspector, item);
            }
        }
        // The monitor runs for nic_speed_interval seconds. An interrupt from release ends the
        // sleep early, and stopNICMonitor still runs.
        if (config.nic_speed_interval > 0 && !stopped()) {
            if (inspector.startNICMonitor() == InkeInspectorCode.OK) {
                sleep(config.nic_speed_interval * 1000L);
                inspector.stopNICMonitor();
            } else {
                show(inspector, "NIC speed: N/A", InkeInspectorType.NICSpeed);
            }
        }
        // Forwards any output from the last measurement before the inspector is quit.
        flush();
        inspector.quit();
        // A released run reports onAnalyzeFailed, never onAnalyzeFinish.
        if (stopped()) {
            failed(listener, "analyze released");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAnalyzeFinish();
            }
        });
    }

    private void traceRoute(InkeNetInspector inspector, String host) {
        show(inspector, "trace route " + host + ":", InkeInspectorType.TraceRoute);
        try {
            // Emulates trace route with the system ping. It sends one probe per TTL and waits up
            // to 1 second for each, stopping on release or after 30 hops. A "From" line marks an
            // intermediate router, and a "bytes from" line means the target answered. Example: TTL
            // 1 prints "From gw ... Time to live exceeded" and shows "1 gw"; a TTL with no reply
            // shows "3 *".
            for (int ttl = 1; ttl <= MAX_HOPS && !stopped(); ttl++) {
                Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                        .redirectErrorStream(true).start();
                String hop = "*";
                boolean reached = false;
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = FROM.matcher(line);
                    if (matcher.find()) {
                        hop = matcher.group(1);
                        reached = line.contains("bytes from");
                    }
                }
                // Waits for the ping process to exit before the next TTL, so probes never overlap.
                process.waitFor();
                show(inspector, ttl + " " + hop, InkeInspectorType.TraceRoute);
                if (reached) {
                    return;
                }
            }
        } catch (Exception e) {
            show(inspector, "trace route " + host + " result: N/A", InkeInspectorType.TraceRoute);
        }
    }

    private void httpUpload(InkeNetInspector inspector, NetworkDiagnoseConfig.HttpList item) {
        int size = size(item);
        // Timing covers building and executing the request, not just the transfer.
        long start = System.nanoTime();
        Request request = new Request.Builder().url(item.url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[size])).build();
        try {
            Response response = OkHttpClientManager.getClient().newBuilder()
                    .callTimeout(duration(item), TimeUnit.SECONDS).build().newCall(request).execute();
            response.close();
            // Elapsed time is clamped to at least 1 ns so the rate never divides by zero. Example:
            // 1048576 bytes in 0.5 s shows 500 ms and 2048.0 KB/s.
            double seconds = Math.max(1, System.nanoTime() - start) / 1e9;
            show(inspector, String.format(Locale.US, "http upload %s: HTTP %d, %d bytes in %.0f ms, %.1f KB/s",
                    item.url, response.code(), size, seconds * 1000, size / 1024.0 / seconds), InkeInspectorType.HttpUpload);
        } catch (Exception e) {
            show(inspector, "http upload " + item.url + " failed: " + e.getMessage(), InkeInspectorType.HttpUpload);
        }
    }

    private static int size(NetworkDiagnoseConfig.HttpList item) {
        // Null or non-positive values fall back to the defaults. Example: size 0 gives 1048576
        // bytes, and a null duration gives 10 seconds.
        return item.max_data_size != null && item.max_data_size > 0 ? item.max_data_size : DEFAULT_DATA_SIZE;
    }

    private static int duration(NetworkDiagnoseConfig.HttpList item) {
        return item.max_duration != null && item.max_duration > 0 ? item.max_duration : DEFAULT_DURATION;
    }

    private static int port(String url) {
        try {
            URL parsed = new URL(url);
            // An explicit port wins; otherwise the scheme default is used (80 for http, 443 for
            // https). A malformed URL gives 0.
            return parsed.getPort() > 0 ? parsed.getPort() : parsed.getDefaultPort();
        } catch (Exception e) {
            return 0;
        }
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list != null ? list : java.util.Collections.<T>emptyList();
    }

    /**
     * 每项测量前调用：先把上一项的结果转出，再看是否已 release
     */
    private boolean stopped() {
        // Returns true once worker is no longer this thread, meaning after release or a newer
        // startAnalyze.
        flush();
        return worker != Thread.currentThread();
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so later code on this thread can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    private void show(InkeNetInspector inspector, String info, InkeInspectorType type) {
        // Flushing first places native output from earlier measurements ahead of this Java-side
        // line.
        flush();
        result(listener, info);
    }

    private void flush() {
        // The full accumulated result is fetched each time, and only the part past consumed is
        // split and sent. Example: with consumed at 10, a 25-character result forwards characters
        // 10 to 24 and sets consumed to 25.
        String all = inspector.quitWithResult(InkeNetInspector.getNativeHandle(inspector));
        if (all == null || all.length() <= consumed) {
            return;
        }
        for (String line : all.substring(consumed).split("\n")) {
            result(listener, line);
        }
        consumed = all.length();
    }

    private void result(final AnalyzeProgressListener listener, final String log) {
        post(new Runnable() {
            @Override
            public void run() {
                // Each line gets a trailing newline, so the listener can append lines directly.
                listener.onAnalyzeResult(log + "\n");
            }
        });
    }

    private void failed(final AnalyzeProgressListener listener, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAnalyzeFailed(msg);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
