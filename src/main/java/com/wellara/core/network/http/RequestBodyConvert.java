/*
 * Converts request data into OkHttp request bodies in three ways: one byte array as plain text, a
 * serialized request plus its extra map as a form, and maps as JSON text under a plain-text or
 * JSON type.
 */
package com.wellara.core.network.http;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.utils.NetworkLogger;
import com.quavatro.ingkee.json.Jsons;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyConvert {

    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType TEXT_ONLY = MediaType.parse("text/plain");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * Accepts zero or one entry: more than one throws, none sends an empty body, and the value
     * must be a byte[] or the cast throws ClassCastException.
     */
    public static RequestBody convertForByte(Map<String, Object> byteParam) {
        byte[] data = new byte[]{};
        Iterator<String> iterator = byteParam.keySet().iterator();
        if (byteParam.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            data = (byte[]) byteParam.get(key);
        }
        return RequestBody.create(TEXT, data);
    }

    /**
     * Every top-level field of the serialized request becomes a form field, then each reqBody
     * entry is appended by its toString, so a key present in both is sent twice. A JSON error is
     * logged and ends the first loop, keeping only the fields added so far.
     */
    public static RequestBody convertForForm(BaseRequest request) {
        FormBody.Builder builder = new FormBody.Builder();
        String json_str = Jsons.toJson(request);
        NetworkLogger.d(json_str);
        try {
            JSONObject json = new JSONObject(json_str);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.add(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != request.reqBody) {
            Iterator<String> iterator = request.reqBody.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                builder.add(key, request.reqBody.get(key).toString());
            }
        }

        return builder.build();
    }

    /**
     * An empty map sends a body with no content.
     */
    public static RequestBody mapForBody(Map<String, Object> body) {
        String data = "";
        if (body.size() > 0) {
            data = Jsons.toJson(body);
        }
        return RequestBody.create(TEXT, data);
    }

    /**
     * Only reqBody is serialized; when it is null or empty the body has no content but keeps the
     * JSON type.
     */
    public static RequestBody convertForJSON(BaseRequest request) {
        String json = "";
        if (null != request.reqBody && request.reqBody.size() > 0) {
            json = Jsons.toJson(request.reqBody);
        }
        return RequestBody.create(JSON, json);
    }

}
