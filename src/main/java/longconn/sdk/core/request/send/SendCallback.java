/*
 * Reports a send's outcome through exactly one of two callbacks.
 */
package longconn.sdk.core.request.send;

import org.json.JSONObject;

/**
 * 发送结果回调; onSuccess 收到服务端应答的 JSON
 */
public interface SendCallback {
    void onFail(int code, Throwable cause);

    void onSuccess(JSONObject jo);
}
