/*
 * Sends POST requests without a proxy and returns the response body as one string. post opens the
 * connection and applies the chosen TLS handling. It then sets a header and timeouts through
 * configureConnection and passes the connection and body to BoxUtil.getdata. Next it writes the
 * body and copies a value from a response header into DeviceIdStore before reading the reply.
 * postForm and buildQuery both turn non-null map entries into a URL-encoded query string, and
 * postForm then calls post. Header names, method, charset and separators all come from
 * decodeString at run time.
 */
package cn.zenbedex.android.core.net;

import android.text.TextUtils;

import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.device.DeviceIdStore;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * HttpURLConnection请求帮助类
 */
public class HttpHelper {

    // 按域名后缀校验的HostnameVerifier
    public static final HostnameVerifier hostnameVerifier = new SuffixHostnameVerifier();

    /**
     * 配置一项连接，一次请求
     */
    public static void configureConnection(HttpURLConnection connection, String extra) {
        // One Config.connectTimeout value serves as both the connect and the read timeout.
        // setDoOutput is needed so post can later open the output stream.
        connection.setRequestProperty(decodeString("", 57), extra);
        connection.setConnectTimeout(Config.connectTimeout);
        connection.setReadTimeout(Config.connectTimeout);
        connection.setDoOutput(true);
    }

    /**
     * 发送请求并返回响应文本
     */
    public static String post(URL url, byte[] param, String extra, int sslStrategy)
            throws IOException {
        HttpURLConnection connection;
        // Only a protocol that matches the decoded name, compared in lower case, gets the HTTPS
        // cast and TLS options; any other protocol takes the plain branch.
        if (url.getProtocol().toLowerCase().equals(decodeString("", 12))) {
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            connection = conn;

            // sslStrategy picks the TLS handling: 1 installs a default-initialized socket factory
            // with PlatformHostnameVerifier, and 2 swaps in the suffix-checking verifier. 0 or any
            // other value leaves the connection's defaults.
            switch (sslStrategy) {
                case 1:  // SSL platform trust
                    enablePlatformTrust(conn);
                    break;
                case 2:      // SSL Suffix
                    conn.setHostnameVerifier(hostnameVerifier);
                    break;
                case 0:
                default:
            }
        } else {
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }

        configureConnection(connection, extra);
        // BoxUtil.getdata receives the connection and body after timeouts are set but before the
        // request method is chosen and the body is written.
        BoxUtil.getdata(connection, param);
        connection.setRequestMethod(decodeString("", 109));
        final OutputStream outputStream = connection.getOutputStream();
        outputStream.write(param);
        outputStream.flush();
        // getResponseCode sends the request and waits for the reply, so the body must already be
        // written and flushed.
        int responseCode = connection.getResponseCode();
        // Any status other than 200 returns decoded text plus the code without reading the body,
        // and the caller receives it as an ordinary return value.
        if (responseCode != 200) {
            // 不要做其他的操作
            String err = decodeString("", 124)
                    + responseCode;
            LogUtil.err(err);
            return err;
        }

        // Header parsing is best effort: any exception is ignored so the body is still read.
        try {
            // 从响应头中读取并缓存值
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            if (headerFields != null) {
                List<String> keys = headerFields.get(decodeString("", 81));
                if (keys != null && keys.size() > 0) {
                    int count = keys.size();
                    for (int i = 0; i <= count - 1; i++) {
                        String value = keys.get(i);
                        // Each value under the decoded header name that contains the marker is
                        // split. The first segment starting with the decoded prefix and still
                        // non-empty after its first five characters is stored in DeviceIdStore.
                        // The break leaves only the inner loop, so a later header value can
                        // replace the cached one.
                        if (value.contains(decodeString("", 4))) {
                            String[] splits = value.split(decodeString("", 50));
                            for (String split : splits) {
                                if (split.startsWith(decodeString("", 12))) {
                                    String cookie = split.substring(5, split.length());
                                    if (!TextUtils.isEmpty(cookie)) {
                                        DeviceIdStore.getInstance().setCachedValue(cookie);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Lines are joined without their line breaks, so a multi-line body comes back as a single
        // line.
        InputStream inputStream = connection.getInputStream();
        BufferedReader rd = new BufferedReader(
                new InputStreamReader(inputStream, decodeString("", 98)));

        StringBuilder out = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
            out.append(line);
        }

        inputStream.close();
        outputStream.close();
        return out.toString();
    }

    /**
     * Null values are skipped, and each kept entry becomes key, separator, URL-encoded value and
     * terminator, with the final terminator deleted. For example, {a=1, b=null} keeps only a. The
     * query follows a decoded separator even when empty, and post then sends the byte array post
     * with a fixed decoded extra value.
     */
    public static String postForm(String url, Map<String, String> params, byte[] post, int sslStrategy) throws IOException {
        //将params拼接到url上
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            if (null == pair.getValue()) {
                // 忽略空值
                continue;
            }
            queryString.append(pair.getKey()).append(decodeString("", 74)).append(URLEncoder.encode(pair.getValue(), decodeString("", 87))).append(decodeString("", 112));
        }
        String serializedParams = "";
        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
            serializedParams = queryString.toString();
        }
        String fullUrl = url + decodeString("", 126) + serializedParams;
        return post(new URL(fullUrl), post, decodeString("", 5), sslStrategy);
    }

    /**
     * 将参数拼接到url上
     */
    public static String buildQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        // Builds the same kind of query as postForm but returns the URL instead of sending it. Its
        // separators use different decodeString codes, so they need not match postForm's.
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            if (null == pair.getValue()) {
                // 忽略空值
                continue;
            }
            queryString.append(pair.getKey()).append(decodeString("", 101)).append(URLEncoder.encode(pair.getValue(), decodeString("", 92))).append(decodeString("", 115));
        }
        String serializedParams = "";
        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
            serializedParams = queryString.toString();
        }
        return url + decodeString("", 33) + serializedParams;
    }

    /**
     * 为SSL请求使用平台默认的证书校验与主机名校验
     */
    public static void enablePlatformTrust(HttpsURLConnection conn) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance(decodeString("", 30));
            // Passing null key managers, trust managers and random source makes SSLContext use the
            // platform defaults.
            sc.init(null, (TrustManager[]) null, null);
            sslSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // swallowed
        }
        // A failure in getInstance or init is caught above and surfaces here as an
        // IllegalArgumentException, leaving the connection unchanged.
        if (sslSocketFactory == null) {
            throw new IllegalArgumentException(HttpHelper.decodeString("", 104));
        }
        conn.setSSLSocketFactory(sslSocketFactory);
        conn.setHostnameVerifier(new PlatformHostnameVerifier());
    }

    /**
     * Uses the same decoding steps as AesCipher.decodeString, except that the key byte is code XOR
     * 10. Any failure is printed and returns an empty string.
     */
    public static String decodeString(String str, int code) {
        try {
            byte[] b = new byte[str.length() / 2];
            int l = b.length;
            char[] cs = str.toCharArray();

            for (int i = 0; i < l; i++) {
                int i2 = i * 2;
                b[i] = (byte) ("".indexOf(cs[i2]) << 4 | "".indexOf(cs[i2 + 1]));
            }
            byte b0 = (byte) (10 ^ code);
            l = b.length;
            b[0] ^= (byte) 73;
            byte b1 = b[0];
            for (int i = 1; i < l; ++i) {
                byte b2 = b[i];
                b[i] = (byte) (((byte) b1 ^ b[i]) ^ b0);
                b1 = b2;
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
