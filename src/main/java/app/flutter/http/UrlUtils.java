/*
 * Builds URLs with query strings. newUrlBuilder makes sure the URL has a "?" and appends a raw
 * query string, then appendParams adds encoded map entries after it.
 */
package app.flutter.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class UrlUtils {

    public static String buildUrl(String url, Map<String, ?> bodyMap, String queryParamsStr) {
        StringBuilder sb = newUrlBuilder(url, queryParamsStr);
        appendParams(sb, bodyMap);
        return sb.toString();
    }


    /**
     * 根据map重新构建请求参数
     */
    public static String buildQueryUrl(String url, Map<String, ?> bodyMap, String queryParamsStr) {
        StringBuilder sb = newUrlBuilder(url, queryParamsStr);
        appendParams(sb, bodyMap);
        return sb.toString();
    }


    /**
     * Each entry gets a leading "&"; key and value are URL-encoded. A null value is written as
     * "null". For example, {"a":"b&c"} appended to "x?" gives "x?&a=b%26c".
     */
    public static void appendParams(StringBuilder urlBuilder, Map<String, ?> paramsMap) {
        if (paramsMap != null && paramsMap.size() > 0) {
            Set<? extends Map.Entry<String, ?>> entrySet = paramsMap.entrySet();
            String key;
            Object value;
            for (Map.Entry<String, ?> entry : entrySet) {
                value = entry.getValue();
                urlBuilder.append("&");
                key = entry.getKey();
                urlBuilder.append(Uri.encode(key));
                urlBuilder.append("=");
                urlBuilder.append(Uri.encode(String.valueOf(value)));
            }
        }
    }

    /**
     * A URL that already holds "?" gets no second one. For example, "x?y=1" with "b=2" becomes
     * "x?y=1&b=2", because the last character is not "?". The query string itself is not encoded.
     */
    public static StringBuilder newUrlBuilder(String url, String queryParamsStr) {
        StringBuilder sb = new StringBuilder(url);
        // url中是否包含?
        if (!url.contains("?")) {
            sb.append("?");
        }
        // 追加查询参数字符串
        if (!TextUtils.isEmpty(queryParamsStr)) {
            if (queryParamsStr.startsWith("&")) {
                // 去除开头的&
                queryParamsStr = queryParamsStr.substring(1, queryParamsStr.length());
            }
            int length = sb.length();
            String lastChar = sb.substring(length - 1, length);
            if (TextUtils.equals(lastChar, "?")) {
                sb.append(queryParamsStr);
            } else {
                sb.append("&");
                sb.append(queryParamsStr);
            }
        }
        return sb;
    }
}
