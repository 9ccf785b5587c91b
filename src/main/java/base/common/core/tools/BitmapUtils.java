/*
 * The source string's prefix picks the path. http(s) is fetched through HttpURLConnection with
 * 5000 ms connect and read timeouts and is disconnected afterwards. Any other string containing
 * "://" goes through the content resolver, and the rest is decoded as a file path. Every exception
 * is swallowed.
 */
package base.common.core.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步加载图片：本地路径、file/content/android.resource URI 或 http(s) 地址；失败返回 null
 */
public final class BitmapUtils {
    public static Bitmap loadBitmap(Context context, String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            // This runs only after the http(s) test, so web addresses never reach the content
            // resolver.
            if (source.contains("://")) {
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(source);
        } catch (Exception e) {
            return null;
        }
    }
}
