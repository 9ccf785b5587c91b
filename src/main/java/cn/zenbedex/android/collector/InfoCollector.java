/*
 * Collects device identifiers from nine sources at once and records each result with the time it
 * took. getInstance gives one shared object, and init stamps the start time and then builds the
 * sources. All sources share one ReportCallback, and each is submitted to a shared thread pool
 * inside an UploadTask. Results reach the ReportQueue through doCollect, which stamps each item
 * with the milliseconds elapsed since init. init must run first, because source and startTime are
 * only set there.
 */
package cn.zenbedex.android.collector;

import android.content.Context;

import cn.zenbedex.android.collector.service.InfoSource;
import cn.zenbedex.android.deviceid.oaid.client.RemoteServiceClient;
import cn.zenbedex.android.deviceid.oaid.client.SignatureIdClient;
import cn.zenbedex.android.collector.service.client.BroadcastIdFetcher;
import cn.zenbedex.android.collector.service.client.ContentIdFetcher;
import cn.zenbedex.android.collector.service.client.FileIdFetcher;
import cn.zenbedex.android.collector.service.client.SettingsIdFetcher;
import cn.zenbedex.android.deviceid.oaid.client.ProviderIdFetcher;
import cn.zenbedex.android.deviceid.oaid.client.IdentifierServiceConnection;
import cn.zenbedex.android.deviceid.oaid.client.IdentityServiceClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class InfoCollector {
    /**
     * Computed once, when the class loads, by decodeString.
     */
    public static final String TAG = decodeString("", 72);
    public static InfoCollector instance = null;
    public ReportQueue source;
    /**
     * Set by init and subtracted in doCollect: for example, init at 1000 ms and collection at 1250
     * ms gives an item stamped 250.
     */
    public long startTime;
    /**
     * Created on the first execute call, with one core thread per processor reported at that
     * moment.
     */
    public static ScheduledThreadPoolExecutor executor = null;

    private void initCollectors(final Context context) {
        // A new queue on every call, so calling init again drops the items collected before.
        this.source = new ReportQueue();
        // One callback, holding this collector, is shared by all nine sources.
        ReportCallback callback = new ReportCallback(this);
        InfoSource[] collectors = new InfoSource[]{
                new SettingsIdFetcher(context, callback),
                new IdentityServiceClient(context, callback),
                new SignatureIdClient(context, callback),
                new BroadcastIdFetcher(context, callback),
                new ContentIdFetcher(context, callback),
                new IdentifierServiceConnection(context, callback),
                new RemoteServiceClient(context, callback),
                new ProviderIdFetcher(context, callback),
                new FileIdFetcher(context, callback)
        };

        try {
            // If a submit throws, the sources after it are never started, and the empty catch
            // below hides this.
            for (InfoSource collector : collectors) {
                InfoCollector.execute(new UploadTask(this, collector));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static bridge that lets code outside this class reach the private doCollect.
     */
    public static void runCollect(InfoCollector owner, InfoSource collector) {
        owner.doCollect(collector);
    }

    public static InfoCollector getInstance() {
        // The lock is taken only while no instance exists; the second check stops two threads that
        // both saw null from each creating one.
        if (InfoCollector.instance == null) {
            synchronized (InfoCollector.class) {
                if (InfoCollector.instance == null) {
                    InfoCollector.instance = new InfoCollector();
                }
            }
        }
        return InfoCollector.instance;
    }

    public ReportQueue getSource() {
        return this.source;
    }

    public static void execute(Runnable command) {
        if (InfoCollector.executor == null) {
            InfoCollector.executor = new ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors());
        }
        // The returned Future is dropped, so an exception inside a task stays in that Future and
        // never reaches the caller.
        InfoCollector.executor.submit(command);
    }

    private String stackTraceOf(Exception e) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private void doCollect(InfoSource collector) {
        // The time is read before waiting for the lock, so lock contention is not counted in the
        // elapsed value.
        long timeNow = System.currentTimeMillis();
        // Locks on the class object, the same monitor getInstance uses, so adds from all pool
        // threads to the queue happen one at a time.
        synchronized (InfoCollector.class) {
            try {
                // A source that is disabled and has no info source adds nothing. If any of these
                // calls throws, an error item holding the full stack trace is queued instead.
                if (collector.isEnabled() || collector.getInfoSource() != null) {
                    this.source.add(ReportItem.create(collector, timeNow - this.startTime));
                }
            } catch (Exception e) {
                this.source.add(ReportItem.createError(this.stackTraceOf(e), timeNow - this.startTime));
            }
        }
    }

    public void init(Context context) {
        try {
            // The start time is set before any source runs, so every elapsed value is measured
            // from this point.
            this.startTime = System.currentTimeMillis();
            this.initCollectors(context);
        } catch (Exception ex) {
        }
    }

    // Hex-decodes the input and undoes the chained XOR applied to it
    public static String decodeString(String message, int num) {
        String result = "";
        try {
            int keyLen = 0x49;
            int strLen = message.length() / 2;
            char[] arr = message.toCharArray();
            byte[] bytes = new byte[strLen];
            for (int i = 0; i < strLen; i++) {
                // Each pair of characters becomes one byte, with the first character as the high
                // nibble.
                int high = "".indexOf(arr[i * 2]) << 4;
                int low = "".indexOf(arr[i * 2 + 1]);
                bytes[i] = (byte) (high | low);
            }
            // The key depends on each call's num: for the TAG call, 0x49 ^ 72 gives 1.
            byte nextKey = (byte) (keyLen ^ num);
            int size = bytes.length;
            bytes[0] ^= (byte) 11;
            byte tmpOld = bytes[0];
            byte tmpNext = 0;
            for (int i = 1; i < size; i++) {
                tmpNext = bytes[i];
                // Every byte after the first is XORed with the byte before it (still in its
                // encoded form) and with the key.
                bytes[i] ^= tmpOld ^ nextKey;
                tmpOld = tmpNext;
            }
            result = new String(bytes, "");
        } catch (Exception e) {
            // On any exception the stack trace is printed and the initial value of result is
            // returned.
            e.printStackTrace();
        }
        return result;
    }
}
