/*
 * Value written under "context" in each event body; null or empty adds nothing, which lets the
 * registry start with an empty context.
 */
package melravan.core.engine.message.context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求上下文: 非空时随每个埋点一起上报
 */
public class RequestContext {
    public final String context;

    public RequestContext(String context) {
        this.context = context;
    }

    public void applyTo(JSONObject body) throws JSONException {
        if (context != null && !context.isEmpty()) {
            body.put("context", context);
        }
    }
}
