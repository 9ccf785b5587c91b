/*
 * Makes ids of the form prefix, dash, counter; the counter starts at 1 and is atomic, so with
 * prefix "p" threads get "p-1", "p-2" and so on without repeats.
 */
package melravan.core.engine.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 埋点 id: 设备号-启动时间-序号
 */
public class SessionId {
    public final String prefix;
    public final AtomicLong counter = new AtomicLong();

    public SessionId(String prefix) {
        this.prefix = prefix;
    }

    public String next() {
        return prefix + "-" + counter.incrementAndGet();
    }
}
