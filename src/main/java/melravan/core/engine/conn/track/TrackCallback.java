package melravan.core.engine.conn.track;

import longconn.sdk.core.request.send.SendCallback;

/**
 * 埋点结果回调: onSuccess 收到服务端应答
 */
public interface TrackCallback extends SendCallback {
}
