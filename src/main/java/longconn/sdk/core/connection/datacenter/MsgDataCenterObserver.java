/*
 * Receives the JSON of each pushed message that passes Connection's topic and liveid filter.
 */
package longconn.sdk.core.connection.datacenter;

import org.json.JSONObject;

/**
 * 服务端推送消息的观察者
 */
public interface MsgDataCenterObserver {
    void onNewMsg(JSONObject msg);
}
