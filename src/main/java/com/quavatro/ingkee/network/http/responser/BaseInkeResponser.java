/*
 * Parser base for responses that carry their status in the JSON fields dm_error and error_msg.
 * parser stores the raw text and runs parseHeader, which calls isSuccess(JSONObject) here to fill
 * errorCode and errorMessage. Only on success with a non-empty body does it hand the text to the
 * subclass's parserBody.
 */
package com.quavatro.ingkee.network.http.responser;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.network.builder.URLBuilder;

import org.json.JSONObject;

public abstract class BaseInkeResponser extends AbstractResponser {
    public static final String TAG = "BaseInkeResponser";

    /**
     * 错误码属性名
     */
    public final String REQ_CODE = "dm_error";
    /**
     * 错误描述属性名
     */
    public final String REQ_MSG = "error_msg";
    /**
     * 超时时间
     */
    public final String REQ_EXPIRE_TIME = "expire_time";
    /**
     * 成功error code == 0
     */
    public final int SUCCESS_CODE = 0;
    /**
     * 默认错误描述
     */
    public final String DEFAULT_ERROR_MESSAGE = "网络不稳定，请重试";

    /**
     * 原始返回
     */
    public volatile String rawResult;

    public String getRawResult() {
        return rawResult;
    }

    @Override
    public boolean isSuccess(JSONObject jsonObject) {
        if (null != jsonObject) {
            // A missing dm_error defaults to 0, so a JSON body without it counts as success. For
            // example, {"dm_error":5} gives errorCode 5 and false.
            errorCode = jsonObject.optInt(REQ_CODE, SUCCESS_CODE);
            errorMessage = jsonObject.optString(REQ_MSG, DEFAULT_ERROR_MESSAGE);

            return errorCode == SUCCESS_CODE;
        }

        return false;
    }

    @Override
    public void parser(String result) {
        this.rawResult = result;
        try {
            JSONObject jsonResult = parseHeader(result);
            boolean ret = true;
            // ret stays true when the body is skipped, so failed or empty responses are not logged
            // as parse errors.
            if (isSuccess() && !TextUtils.isEmpty(result))
                ret = parserBody(result, jsonResult);

            if (!ret) {
                URLBuilder.Path path = paramEntity.getClass()
                        .getAnnotation(URLBuilder.Path.class);
                // The log names the url from the request class's Path annotation and falls back to
                // urlKey when url is empty.
                String urlKey = !path.url().isEmpty() ? path.url() : path.urlKey();
                Log.e("IKNetwork", "Gson parse error url or urlKey:" + urlKey + "-- is request success?" + isSuccess());
            }
        }catch (Exception e) {
            Log.e(TAG, "parser:error: " + e.getMessage());
        }


    }

    @Override
    public abstract boolean parserBody(String result, JSONObject jsonObject);
}
