// Stand-in for the native libraries behind InkeNetInspector; measures in Java on this machine.
package com.wellara.inkenetinspector;

import com.wellara.inkenetinspector.InkeNetInspector.InkeInspectorCode;
import com.wellara.inkenetinspector.InkeNetInspector.InkeInspectorType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native libraries behind InkeNetInspector (libInkeNetInspector.so with
 * libCommonSDKModule.so and libc++_shared.so). Each native method of InkeNetInspector calls the
 * method of the same name here, which does the measurement in Java on this machine and reports its
 * lines back through InkeNetInspector.postUIDisplayInfo, as the native code does through JNI.
 */
final class InkeNetInspectorNative {
    private static volatile boolean libraryEnabled = true;
    private static final AtomicLong nextHandle = new AtomicLong(1000001L);
    private static final Map<Long, StringBuffer> results = new ConcurrentHashMap<>();
    private static final Map<Long, Thread> nicThreads = new ConcurrentHashMap<>();

    static void setLibraryEnable(boolean enable) {
        libraryEnabled = enable;
    }

    static long createNativeInstance() {
        long handle = nextHandle.getAndIncrement();
        results.put(handle, new StringBuffer());
        return handle;
    }

    static void releaseNativeInstance(long instance) {
        stopNICSpeedMonitor(null, instance);
        results.remove(instance);
    }

    static String quitWithResult(long instance) {
        StringBuffer result = results.get(instance);
        return result == null ? "" : result.toString();
    }

    private static InkeInspectorCode check(long instance) {
        if (!libraryEnabled) {
            return InkeInspectorCode.LibraryDisabled;
        }
        return results.containsKey(instance) ? InkeInspectorCode.OK : InkeInspectorCode.InstanceReferenceInvalid;
    }

    private static void report(InkeNetInspector inspector, long instance, String info, InkeInspectorType type) {
        StringBuffer result = results.get(instance);
        if (result != null) {
            result.append(info).append('\n');
        }
        InkeNetInspector.postUIDisplayInfo(inspector, info, type, true);
    }

    static InkeInspectorCode calculateCpuFreq(InkeNetInspector inspector, long instance) {
        InkeInspectorCode code = check(instance);
        if (code != InkeInspectorCode.OK) {
            return code;
        }
        String mhz = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            mhz = String.valueOf(Long.parseLong(reader.readLine().trim()) / 1000);
        } catch (Exception ignored) {
        }
        if (mhz == null) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while (mhz == null && (line = reader.readLine()) != null) {
                    if (line.startsWith("cpu MHz")) {
                        mhz = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (mhz == null) {
            return InkeInspectorCode.Error;
        }
        report(inspector, instance, "CPU frequency: " + mhz + " MHz, cores: " + Runtime.getRuntime().availableProcessors(), InkeInspectorType.CpuFreq);
        return InkeInspectorCode.OK;
    }

    static InkeInspectorCode ping(InkeNetInspector inspector, long instance, String uri, int num, int timeOut) {
        InkeInspectorCode code = check(instance);
        if (code != InkeInspectorCode.OK) {
            return code;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(uri);
        } catch (Exception e) {
            return InkeInspectorCode.Error;
        }
        int timeout = timeOut > 0 ? timeOut : 1000;
        int received = 0;
        double total = 0;
        for (int i = 0; i < Math.max(1, num); i++) {
            long start = System.nanoTime();
            boolean reachable;
            try {
                reachable = address.isReachable(timeout);
            } catch (Exception e) {
                reachable = false;
            }
            double ms = (System.nanoTime() - start) / 1000000.0;
            if (reachable) {
                received++;
                total += ms;
                report(inspector, instance, String.format(Locale.US, "ping %s (%s) seq=%d time=%.3f ms", uri, address.getHostAddress(), i + 1, ms), InkeInspectorType.Ping);
            } else {
                report(inspector, instance, String.format(Locale.US, "ping %s (%s) seq=%d timeout", uri, address.getHostAddress(), i + 1), InkeInspectorType.Ping);
            }
        }
        int sent = Math.max(1, num);
        report(inspector, instance, String.format(Locale.US, "ping %s result: %d/%d received, loss %d%%, avg %s", uri, received, sent,
                (sent - received) * 100 / sent, received > 0 ? String.format(Locale.US, "%.3f ms", total / received) : "N/A"), InkeInspectorType.Ping);
        return received > 0 ? InkeInspectorCode.OK : InkeInspectorCode.Error;
    }

    static InkeInspectorCode metricBasicBandwidth(InkeNetInspector inspector, long instance, String uri) {
        InkeInspectorCode code = check(instance);
        if (code != InkeInspectorCode.OK) {
            return code;
        }
        String host = uri;
        int port = 5201;
        int colon = uri.lastIndexOf(':');
        if (colon > 0) {
            try {
                port = Integer.parseInt(uri.substring(colon + 1));
                host = uri.substring(0, colon);
            } catch (NumberFormatException ignored) {
            }
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            socket.setSoTimeout(3000);
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[16 * 1024];
            long bytes = 0;
            long start = System.nanoTime();
            int len;
            while (System.nanoTime() - start < 3000000000L && (len = in.read(buf)) != -1) {
                bytes += len;
            }
            double seconds = Math.max(1, System.nanoTime() - start) / 1e9;
            report(inspector, instance, String.format(Locale.US, "metric bandwidth %s: %.1f KB/s (%d bytes)", uri, bytes / 1024.0 / seconds, bytes), InkeInspectorType.MetricBandwidth);
            return InkeInspectorCode.OK;
        } catch (Exception e) {
            return InkeInspectorCode.Error;
        }
    }

    static InkeInspectorCode httpDownload(InkeNetInspector inspector, long instance, String uri, int len, int port, int timeOut) {
        InkeInspectorCode code = check(instance);
        if (code != InkeInspectorCode.OK) {
            return code;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri);
            if (port > 0 && url.getPort() != port) {
                url = new URL(url.getProtocol(), url.getHost(), port, url.getFile());
            }
            int timeout = timeOut > 0 ? timeOut : 10000;
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            long start = System.nanoTime();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                report(inspector, instance, "http download " + uri + " failed: HTTP " + status, InkeInspectorType.HttpDownload);
                return InkeInspectorCode.Error;
            }
            InputStream in = connection.getInputStream();
            byte[] buf = new byte[16 * 1024];
            long bytes = 0;
            int read;
            while ((len <= 0 || bytes < len) && System.nanoTime() - start < timeout * 1000000L && (read = in.read(buf)) != -1) {
                bytes += read;
            }
            double seconds = Math.max(1, System.nanoTime() - start) / 1e9;
            report(inspector, instance, String.format(Locale.US, "http download %s: %d bytes in %.0f ms, %.1f KB/s", uri, bytes, seconds * 1000, bytes / 1024.0 / seconds), InkeInspectorType.HttpDownload);
            return InkeInspectorCode.OK;
        } catch (Exception e) {
            return InkeInspectorCode.Error;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static InkeInspectorCode startNICSpeedMonitor(final InkeNetInspector inspector, final long instance) {
        InkeInspectorCode code = check(instance);
        if (code != InkeInspectorCode.OK) {
            return code;
        }
        try {
            final Method drive = InkeNetInspector.class.getDeclaredMethod("driveNICSpeedMonitor");
            final Method obtain = InkeNetInspector.class.getDeclaredMethod("obtainNICSpeed");
            drive.setAccessible(true);
            obtain.setAccessible(true);
            if ((Integer) drive.invoke(inspector) < 0) {
                return InkeInspectorCode.Error;
            }
            obtain.invoke(inspector);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean stopped = false;
                    try {
                        while (!stopped) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // 停止时再报最后一次采样
                                stopped = true;
                            }
                            String[] speed = ((String) obtain.invoke(inspector)).split("\\|");
                            report(inspector, instance, String.format(Locale.US, "NIC speed: rx %.1f KB/s, tx %.1f KB/s",
                                    Long.parseLong(speed[0]) / 1024.0, Long.parseLong(speed[1]) / 1024.0), InkeInspectorType.NICSpeed);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, "NICSpeedMonitor");
            nicThreads.put(instance, thread);
            thread.start();
            return InkeInspectorCode.OK;
        } catch (Exception e) {
            return InkeInspectorCode.Error;
        }
    }

    static InkeInspectorCode stopNICSpeedMonitor(InkeNetInspector inspector, long instance) {
        Thread thread = nicThreads.remove(instance);
        if (thread == null) {
            return InkeInspectorCode.Error;
        }
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException ignored) {
        }
        return InkeInspectorCode.OK;
    }
}
