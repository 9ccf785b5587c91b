/*
 * Reports one session's lifecycle through EventTracker: an event on start, one on stop and a
 * repeating beat between them. All holders share one scheduler thread, so beats of many sessions
 * run one after another. stop needs a prior start, since it cancels the future start creates.
 */
package melravan.core.engine;

import melravan.core.engine.conn.track.EventTracker;
import melravan.core.logging.config.RiskSettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一个风控会话: 开始、结束时各上报一次, 其间按 reportInterval 定时上报心跳
 */
public class RiskSessionHolder {
    /**
     * A daemon thread does not keep the process alive.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "risk-session");
        thread.setDaemon(true);
        return thread;
    });

    public final String id;
    private ScheduledFuture<?> beat;

    public RiskSessionHolder(String id) {
        this.id = id;
    }

    public synchronized void start() {
        EventTracker.getInstance().track(id, "session_start", null);
        // Read once per start, so a remote change only affects later sessions; the default 60
        // gives a first beat 60 s after start, then one every 60 s.
        long interval = RiskSettings.reportInterval.get();
        beat = SCHEDULER.scheduleAtFixedRate(() -> EventTracker.getInstance().track(id, "session_beat", null),
                interval, interval, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        // cancel(false) lets a beat already running finish, so one may be tracked around the stop
        // event.
        beat.cancel(false);
        EventTracker.getInstance().track(id, "session_stop", null);
    }
}
