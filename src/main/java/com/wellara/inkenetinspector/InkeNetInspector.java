/*
 * Drives network and device measurements (CPU frequency, ping, bandwidth, HTTP download, NIC
 * speed) through a handle from InkeNetInspectorNative. Ping and bandwidth tests run on the
 * instance's cached pool, and CPU measurement runs on its own thread; each reads nativeHandle when
 * it runs and posts a text message on failure. Messages go through transferUIDisplayInfo to a
 * UIDisplayTask on the same pool, which hands them to the weakly held callback. The expected order
 * is construct, setUICallback, start tests, then quit once to stop the pool and release the
 * handle.
 */
package com.wellara.inkenetinspector;

import netinspector.nic.monitor.NICSpeedMonitor;

import android.os.Process;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class InkeNetInspector {
    // The native libraries (c++_shared, CommonSDKModule, InkeNetInspector) are stood in for by
    // InkeNetInspectorNative, which each native method below calls.

    static public enum InkeInspectorCode {
        OK,
        Error,
        LibraryDisabled,
        InstanceReferenceInvalid,
        MaxValue,
    }

    static public enum InkeInspectorType{
        CpuFreq,
        Ping,
        TraceRoute,
        HttpUpload,
        HttpDownload,
        NICSpeed,
        MetricBandwidth,
        MaxValue,
    }
    /**
     * Receives each message together with the inspector and the user object given to
     * setUICallback, which may be null once collected. It is called on a pool thread.
     */
    static public interface UIDisplayCallback{
        public void transferUIDisplayInfo(String info, InkeInspectorType type, boolean hasProgress, InkeNetInspector inspector, Object userData);
    }

    public static void setLibraryEnable(boolean enable) { InkeNetInspectorNative.setLibraryEnable(enable); }
    public final long createNativeInstance () { return InkeNetInspectorNative.createNativeInstance(); }
    public final void releaseNativeInstance (long instance) { InkeNetInspectorNative.releaseNativeInstance(instance); }
    public final String quitWithResult (long instance) { return InkeNetInspectorNative.quitWithResult(instance); }
    public final InkeInspectorCode calculateCpuFreq(long instance) { return InkeNetInspectorNative.calculateCpuFreq(this, instance); }
    public final InkeInspectorCode metricBasicBandwidth(long instance, String uri) { return InkeNetInspectorNative.metricBasicBandwidth(this, instance, uri); }
    public final InkeInspectorCode ping(long instance, String uri, int num, int timeOut) { return InkeNetInspectorNative.ping(this, instance, uri, num, timeOut); }
    public final InkeInspectorCode httpDownload (long instance, String uri, int len, int port, int timeOut) { return InkeNetInspectorNative.httpDownload(this, instance, uri, len, port, timeOut); }
    public final InkeInspectorCode startNICSpeedMonitor(long nativeInstance) { return InkeNetInspectorNative.startNICSpeedMonitor(this, nativeInstance); }
    public final InkeInspectorCode stopNICSpeedMonitor(long nativeInstance) { return InkeNetInspectorNative.stopNICSpeedMonitor(this, nativeInstance); }

    /**
     * Weak references do not keep the callback or user object alive; the caller must hold them, or
     * messages are dropped.
     */
    public WeakReference<UIDisplayCallback> listenerRef = null;
    public WeakReference<Object> contextRef = null;

    public InkeNetInspector () throws Exception{
        nativeHandle = createNativeInstance();
        // handles at or below this value are treated as a failed native allocation
        if (executor == null || nativeHandle <= 1000000) {
            throw new Exception("create instance failed");
        }
    }

    synchronized public InkeInspectorCode setUICallback(UIDisplayCallback listener, Object user) {
        listenerRef = new WeakReference<UIDisplayCallback>(listener);
        contextRef = new WeakReference<Object>(user);
        return InkeInspectorCode.OK;
    }

    /**
     * Runs on a fresh thread at foreground priority rather than on the pool, so quit does not stop
     * it. The OK return only means the thread started, and a message is posted only when
     * measurement fails.
     */
    synchronized public InkeInspectorCode measureCpuFreq() {
        new Thread(new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                if (calculateCpuFreq(nativeHandle) != InkeInspectorCode.OK) {
                    postUIDisplayInfo(InkeNetInspector.this,
                            "CPU frequency: N/A",
                            InkeInspectorType.CpuFreq,
                            true);
                }
            }
        }).start();

        return InkeInspectorCode.OK;
    }

    /**
     * Returns Error once quit has zeroed the handle; OK means only that the task was queued.
     */
    synchronized public InkeInspectorCode startMetricBandwidth(String uri) {
        if (nativeHandle != 0 && executor != null) {
            executor.execute(new MetricBandwidthTask(uri));

            return InkeInspectorCode.OK;
        }
        else {
            return InkeInspectorCode.Error;
        }
    }
    /**
     * Queues a ping per host, not a bandwidth test, and sums the codes' ordinals. After quit,
     * three hosts give 1+1+1 = 3 and so Error, while all OK sums to 0. Ping results arrive only as
     * messages.
     */
    synchronized public InkeInspectorCode metricBandwidthForAll(ArrayList<String> hosts, int num, int timeOut) {
        int ret = 0;
        for (String host:hosts) {
            ret += startPing(host, num, timeOut).ordinal();
        }
        return (ret == 0)?InkeInspectorCode.OK : InkeInspectorCode.Error;
    }
    /**
     * Runs the download synchronously on the caller's thread while holding the instance lock, so
     * other synchronized calls wait for it.
     */
    synchronized public InkeInspectorCode startHttpDownload (String uri, int len, int port, int timeOut) {
        return httpDownload (nativeHandle, uri, len, port, timeOut);
    }
    synchronized public InkeInspectorCode startNICMonitor() {
        return startNICSpeedMonitor(nativeHandle);
    }
    synchronized public InkeInspectorCode stopNICMonitor() {
        return stopNICSpeedMonitor(nativeHandle);
    }
    /**
     * Call once per instance. The native result is taken first, and the handle is zeroed so later
     * start calls return Error; it is released after the executor has stopped its running tasks.
     * With the executor shut down or null, later UI messages are dropped, and a second call throws
     * NullPointerException.
     */
    synchronized public String quit() {
        String ret = this.quitWithResult(nativeHandle);
        long handle = nativeHandle;
        nativeHandle = 0;
        executor.shutdown();
        try {
            // Waits up to 365 ms for queued tasks; if they are still running, shutdownNow
            // interrupts them and drops tasks not yet started.
            boolean terminated = executor.awaitTermination(365, TimeUnit.MILLISECONDS);
            if (!terminated) {
                executor.shutdownNow();
            }
        }
        catch (InterruptedException e) {
            executor.shutdownNow();
        }
        this.releaseNativeInstance(handle);
        executor = null;
        return ret;
    }

    /**
     * A static route to the private method, used by the tasks and measureCpuFreq to post from any
     * thread.
     */
    public static void postUIDisplayInfo(InkeNetInspector inspector,
                                          String info,
                                          InkeInspectorType type,
                                          boolean hasProgress) {

        inspector.transferUIDisplayInfo(info,
                type,
                hasProgress );
    }

    @Keep
    private void transferUIDisplayInfo(String info, InkeInspectorType type, boolean hasProgress) {
        ExecutorService executor = this.executor;
        if (executor != null && listenerRef != null) {
            try {
                executor.execute(new UIDisplayTask(info, type, hasProgress));
            } catch (RejectedExecutionException e) {
                // quit() has shut the executor down
            }
        }
    }
    /**
     * Uses the process-wide sharedExecutor, so tracking still runs after an instance has quit; a
     * null name or action drops the event.
     */
    @Keep
    public static void transferTrackingData(String name, String action) {
        if (sharedExecutor != null && name != null && action != null) {
            sharedExecutor.execute(new TrackingDataTask(name, action));
        }
    }

    /**
     * These static helpers call through to InkeNetInspectorNative synchronously on the calling
     * thread, and tasks use them so each run sees the handle current at that moment.
     */
    public static InkeInspectorCode checkCpuFreq(InkeNetInspector inspector, long handle) {
        return inspector.calculateCpuFreq(handle);
    }
    public static InkeInspectorCode checkPing(InkeNetInspector inspector, long handle, String uri, int num, int timeOut) {
        return inspector.ping(handle, uri, num, timeOut);
    }
    public static InkeInspectorCode checkMetricBandwidth(InkeNetInspector inspector, long handle, String uri) {
        return inspector.metricBasicBandwidth(handle, uri);
    }
    /**
     * Read without the instance lock, so a task that starts after quit gets 0.
     */
    public static long getNativeHandle(InkeNetInspector inspector) {
        return inspector.nativeHandle;
    }

    /**
     * Formats one sample as rxRate|txRate|rxTotal|txTotal. For example, rates 120 and 30 with
     * totals 5000 and 900 give "120|30|5000|900"; without a monitor every field is 0.
     */
    @Keep
    private String obtainNICSpeed() {
        if (nicMonitor != null) {
            NICSpeedMonitor.Speed st =  nicMonitor.sample();
            return String.format ("%d|%d|%d|%d",
                    st.rxRate,
                    st.txRate,
                    st.rxTotal,
                    st.txTotal);
        }
        return "0|0|0|0";
    }

    /**
     * Returns the monitor's drive result, or -1 when there is no monitor.
     */
    @Keep
    private int driveNICSpeedMonitor() {
        if (nicMonitor != null) {
            return nicMonitor.drive();
        }
        return -1;
    }

    /**
     * Unlike the other starters it is not synchronized. It refuses with Error once the handle is 0
     * or the pool is gone.
     */
    public final InkeInspectorCode startPing(String uri, int num, int timeOut) {
        if (nativeHandle == 0 || executor == null) {
            return InkeInspectorCode.Error;
        }
        executor.execute(new PingTask(uri, num, timeOut));
        return InkeInspectorCode.OK;
    }

    /**
     * Each instance owns its pool and monitor, while sharedExecutor serves every instance for
     * tracking data.
     */
    public NICSpeedMonitor nicMonitor = new NICSpeedMonitor();
    public ExecutorService executor = Executors.newCachedThreadPool();
    public long nativeHandle = 0;
    public static ExecutorService sharedExecutor;


    static {
        sharedExecutor = Executors.newCachedThreadPool();
    }

    private class MetricBandwidthTask implements Runnable {
        private String host = "";
        MetricBandwidthTask(String uri) {
            this.host = uri;
        };
        @Override
        public void run() {
            if (InkeNetInspector.checkMetricBandwidth(InkeNetInspector.this,
                    InkeNetInspector.getNativeHandle(InkeNetInspector.this),
                    host) != InkeInspectorCode.OK) {
                // On failure the fixed token in the host string is replaced by "default server"
                // before the message is built; other hosts appear unchanged.
                host = host.replace ("PseudoCommand.0163F340_1936_11E9_B74F_000EC6FA063B",
                "default server");
                InkeNetInspector.postUIDisplayInfo(InkeNetInspector.this,
                        "metric bandwidth " + host +
                                " failed.",
                        InkeInspectorType.MetricBandwidth,
                        true);
            }
        }
    };
    private class PingTask implements Runnable {
        private String host = "";
        private int timeout = 1000;
        private int count = 4;
        PingTask(String uri, int number, int timeOut) {
            this.host = uri;
            this.count = number;
            this.timeout = timeOut;
        };
        @Override
        public void run() {
            if (InkeNetInspector.checkPing(InkeNetInspector.this,
                    InkeNetInspector.getNativeHandle(InkeNetInspector.this),
                    host, count, timeout) != InkeInspectorCode.OK) {
                InkeNetInspector.postUIDisplayInfo(InkeNetInspector.this,
                        "ping " + host +
                                " result: N/A",
                        InkeInspectorType.Ping,
                        true);
            }
        }
    };
    private class UIDisplayTask implements Runnable {
        private String info = "";
        private InkeInspectorType type = InkeInspectorType.MaxValue;
        private boolean hasProgress = false;
        UIDisplayTask(String nfo, InkeInspectorType ty, boolean has) {
            this.info = nfo;
            this.type = ty;
            this.hasProgress = has;
        };
        @Override
        public void run() {
            // Both references are resolved when the task runs. If the callback has been collected,
            // the message is dropped, and a collected user object arrives as null.
            UIDisplayCallback listener = listenerRef != null ? listenerRef.get() : null;
            Object user = contextRef != null ? contextRef.get() : null;
            if (listener != null) {
                listener.transferUIDisplayInfo(info,
                        type,
                        hasProgress,
                        InkeNetInspector.this,
                        user);
            }
        }
    };
    /**
     * Static, so it holds no inspector and can outlive any instance.
     */
    private static class TrackingDataTask implements Runnable {
        private String pushKey = "";
        private String pushValue = "";
        TrackingDataTask(String name, String action) {
            this.pushKey = name;
            this.pushValue = action;
        };
        @Override
        public void run() {
            Class LiveTrackers = null;
            Method sendMediaSdkPushResult= null;
            try {
                // The tracker is found by reflection on every run. A missing class or method, or
                // an exception thrown by the call, is caught and ignored, so tracking failures
                // never reach the caller.
                LiveTrackers = Class.forName("com.quavatro.ingkee.mechanism.log.LiveTrackers");
                sendMediaSdkPushResult = LiveTrackers.getMethod("sendMediaSdkPushResult",
                        String.class,
                        String.class);
                sendMediaSdkPushResult.invoke(null, pushKey, pushValue);
            }
            catch (Exception ex) {
            }
        }
    };
}
