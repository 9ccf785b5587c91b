/*
 * Global tunables with defaults: report 60, heartbeat 30, reconnect 3, connect timeout 10, retries
 * 2, read timeout 10, batch 20. Each value sits in a volatile Setting that ignores values of zero
 * or less, so a remote update can leave any field unchanged by passing 0.
 */
package melravan.core.logging.config;

/**
 * 风控核心参数 (秒或个数), 由远程配置更新; 未给出(<=0)的项保持原值
 */
public class RiskSettings {
    public static final Setting reportInterval = new Setting(60);
    public static final Setting heartbeatInterval = new Setting(30);
    public static final Setting reconnectInterval = new Setting(3);
    public static final Setting connectTimeout = new Setting(10);
    public static final Setting retryCount = new Setting(2);
    public static final Setting readTimeout = new Setting(10);
    public static final Setting batchSize = new Setting(20);

    /**
     * Applied one setting at a time; update(120, 0, 0, 0, 0, 0, 0) sets reportInterval to 120 and
     * leaves the rest as they were.
     */
    public static void update(int report, int heartbeat, int reconnect, int connect, int retry, int read, int batch) {
        reportInterval.set(report);
        heartbeatInterval.set(heartbeat);
        reconnectInterval.set(reconnect);
        connectTimeout.set(connect);
        retryCount.set(retry);
        readTimeout.set(read);
        batchSize.set(batch);
    }

    public static class Setting {
        private volatile int value;

        public Setting(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        public void set(int newValue) {
            // set(-1) and set(0) keep the current value.
            if (newValue > 0) {
                value = newValue;
            }
        }
    }
}
