/*
 * Receives the JSON of server pushes; DEFAULT only logs them, for configs that do not handle
 * pushes.
 */
package melravan.core.engine.conn.dispatch;

import melravan.core.facade.log.Logger;

import org.json.JSONObject;

/**
 * 处理服务端下发(PUSH)的消息
 */
public interface DispatchHandler {
    DispatchHandler DEFAULT = new DispatchHandler() {
        @Override
        public void dispatch(JSONObject msg) {
            Logger.info("unhandled push: " + msg);
        }
    };

    void dispatch(JSONObject msg);
}
