/*
 * Holds one request to the server: an opcode and JSON body fixed when the builder is created, plus
 * an optional callback and retry count set through the builder and frozen by build().
 */
package longconn.sdk.core.request.send;

import com.wellara.conn.core.uint.UInt16;

import org.json.JSONObject;

/**
 * 一次发往服务端的请求; 应答超时后最多重发 retryTimes 次
 */
public class ConnMessageRequest {
    public final UInt16 opcode;
    public final JSONObject body;
    public final SendCallback callback;
    /**
     * Stays 0 when setRetryTimes is never called; EventTracker fills it from
     * EngineConfig.retryCount.
     */
    public final int retryTimes;

    /**
     * Fields are copied once, so later setter calls on the builder do not change a request already
     * built.
     */
    private ConnMessageRequest(Builder builder) {
        this.opcode = builder.opcode;
        this.body = builder.body;
        this.callback = builder.callback;
        this.retryTimes = builder.retryTimes;
    }

    public static Builder newBuilder(UInt16 opcode, JSONObject body) {
        return new Builder(opcode, body);
    }

    public static class Builder {
        private final UInt16 opcode;
        private final JSONObject body;
        private SendCallback callback;
        private int retryTimes;

        private Builder(UInt16 opcode, JSONObject body) {
            this.opcode = opcode;
            this.body = body;
        }

        public Builder setCallback(SendCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        /**
         * Each call makes a new request; requests from one builder share the same body object.
         */
        public ConnMessageRequest build() {
            return new ConnMessageRequest(this);
        }
    }
}
