/*
 * Starts a profile collection on a background thread and returns the report on demand.
 * initWithCallback is synchronized and refuses to start a second run while the status is
 * collecting or profiling. Each run stores its collector and a latch with a count of one in static
 * fields. onEvent then waits on that latch for up to WAIT_MILLIS before building the report, so it
 * returns even if collection has not finished.
 */
package cn.zenbedex.android.shell;

import android.content.Context;

import cn.zenbedex.android.core.ProfileCollector;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.shell.inter.FMCallback;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备指纹SDK入口: 初始化后在子线程采集并上报, onEvent返回blackbox
 */
public class FMAgent {

    public static final String ENV_PRODUCTION = "production";
    public static final String ENV_SANDBOX = "sandbox";

    public static final String OPTION_PARTNER_CODE = "partnerCode";
    public static final String OPTION_INSTALLPACKAGES_ENABLE = "installPackagesEnable";

    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_COLLECTING = 1;
    public static final int STATUS_PROFILING = 2;
    public static final int STATUS_SUCCESSFUL = 3;
    public static final int STATUS_FAILED = 4;

    /** onEvent等待采集结束的最长时间 */
    public static final long WAIT_MILLIS = 10000;

    /**
     * Volatile because other threads read it outside the lock; the only transition made in this
     * class is the move to STATUS_COLLECTING.
     */
    public static volatile int mStatus = STATUS_UNINIT;

    public static FMCallback mfmCallBack;

    public static long mStartInitTime;

    public static ProfileCollector collector;

    public static CountDownLatch latch;

    public static void init(Context context, String env) {
        // Passes the stored callback back in, so a plain init keeps whichever callback an earlier
        // initWithCallback registered, and during a run it adds nothing.
        initWithCallback(context, env, null, mfmCallBack);
    }

    public static synchronized void initWithCallback(final Context context, final String env, Map<String, ?> options, final FMCallback callback) {
        // A call made during a run starts nothing new and leaves its options unapplied; only its
        // callback is kept.
        if (mStatus == STATUS_COLLECTING || mStatus == STATUS_PROFILING) {
            // 采集进行中: 新的回调在本次采集结束时一同收到结果
            final FMCallback running = mfmCallBack;
            // Chains rather than replaces: e.g. callbacks A and then B registered during a run
            // give a wrapper that calls A, then B, and passing the current callback again does not
            // duplicate it.
            if (callback != null && callback != running) {
                mfmCallBack = new FMCallback() {
                    @Override
                    public void onEvent(String blackbox) {
                        if (running != null) {
                            running.onEvent(blackbox);
                        }
                        callback.onEvent(blackbox);
                    }
                };
            }
            return;
        }
        // Options are written into the global Config before the run starts; any non-null
        // partnerCode is converted with toString, and an installPackagesEnable value that is not a
        // Boolean is ignored.
        if (options != null) {
            Object partnerCode = options.get(OPTION_PARTNER_CODE);
            if (partnerCode != null) {
                Config.partnerCode = partnerCode.toString();
            }
            Object installPackages = options.get(OPTION_INSTALLPACKAGES_ENABLE);
            if (installPackages instanceof Boolean) {
                Config.installPackagesEnabled = (Boolean) installPackages;
            }
        }
        mfmCallBack = callback;
        mStartInitTime = System.currentTimeMillis();
        mStatus = STATUS_COLLECTING;
        // A fresh collector and latch for each run; the thread captures these locals, so a later
        // run that replaces the static fields does not change what this thread counts down.
        final ProfileCollector profileCollector = new ProfileCollector();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        collector = profileCollector;
        latch = countDownLatch;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                profileCollector.collect(context, env, countDownLatch);
            }
        });
        thread.setName("FMAgent-collect");
        thread.start();
    }

    public static String onEvent(Context context) {
        // Copied once into a local, so the report comes from the same collector even if a new run
        // replaces the static field in the meantime.
        ProfileCollector profileCollector = collector;
        // Null before the first initWithCallback.
        if (profileCollector == null) {
            return null;
        }
        try {
            // Waits at most WAIT_MILLIS; after a timeout or an interruption the report is built
            // anyway from whatever the collector holds.
            latch.await(WAIT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
        return profileCollector.buildReport(context);
    }
}
