/*
 * Per-device connection settings. deviceId is fixed at creation, while the token and timing fields
 * stay mutable with the defaults shown; all times are in milliseconds.
 */
package longconn.sdk.core.connection.config;

/**
 * 连接配置: 设备号和令牌, 心跳间隔, 断线重连间隔, 连接超时, 应答超时和发送重试次数
 */
public class ConnConfig {
    public final long deviceId;
    public String deviceToken;
    public long heartbeatIntervalMs = 30_000;
    public long reconnectIntervalMs = 3_000;
    public long connectTimeoutMs = 10_000;
    public long ackTimeoutMs = 10_000;
    /**
     * Number of extra sends after an ack timeout, so 2 means up to three attempts in total.
     */
    public int sendRetryTimes = 2;

    private ConnConfig(long deviceId) {
        this.deviceId = deviceId;
    }

    public static ConnConfig of(long deviceId) {
        return new ConnConfig(deviceId);
    }
}
