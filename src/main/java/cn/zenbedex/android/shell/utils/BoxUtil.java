/*
 * Small helpers for upload payloads: fixing a connection's streaming length, truncating long
 * string values of a JSON object in place, and passing a marker through.
 */
package cn.zenbedex.android.shell.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Iterator;

public class BoxUtil {

    /**
     * 上传前按请求体长度设置定长发送, 返回原请求体
     */
    public static byte[] getdata(HttpURLConnection connection, byte[] data) {
        if (connection != null && data != null) {
            // Must run before the connection opens its output stream; the body written afterwards
            // must then be exactly data.length bytes.
            connection.setFixedLengthStreamingMode(data.length);
        }
        return data;
    }

    /**
     * 每个字符串值最长保留max个字符(max<=0时不限制), 返回json文本
     */
    public static String limitBox(JSONObject json, int max) throws JSONException {
        if (max > 0) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof String && ((String) value).length() > max) {
                    // Only top-level string values are cut, and the caller's object itself is
                    // changed, e.g. max 3 turns "abcdef" into "abc" while nested objects and
                    // numbers are left untouched.
                    json.put(key, ((String) value).substring(0, max));
                }
            }
        }
        return json.toString();
    }

    /**
     * 原样返回标记值(没有native盒子时不做变换)
     */
    public static int box3(int marker) {
        return marker;
    }
}
