/*
 * Converts message bodies between raw UTF-8 bytes and JSONObject, and both directions absorb bad
 * input: parse logs and returns null, and toBytes turns null into an empty array.
 */
package app.conn.core.protocol.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 消息体字节与 JSON 的互转(UTF-8)
 */
public final class ByteUtils {

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * 空字节或非 JSON 内容返回 null
     */
    public static JSONObject parse(byte[] bytes) {
        if (isEmpty(bytes)) {
            return null;
        }
        try {
            // Text that is valid JSON but not an object, such as an array, also throws here and
            // yields null.
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            ConnLog.error("ByteUtils", "parse failed", e);
            return null;
        }
    }

    public static byte[] toBytes(JSONObject json) {
        return json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
