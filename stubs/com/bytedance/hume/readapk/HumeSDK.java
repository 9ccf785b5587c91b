// Stand-in for ByteDance's Hume channel SDK: reads the channel that a packer wrote as the APK's
// zip comment ("channel=NAME"); null when there is none.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment != null && comment.startsWith("channel=")) {
                return comment.substring("channel=".length()).trim();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
