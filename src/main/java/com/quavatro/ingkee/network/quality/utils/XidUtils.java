/*
 * Produces the trace id for one request. An exid that is already supplied is returned untouched;
 * otherwise an id is derived by hashing the path, the uid and the send time.
 */
package com.quavatro.ingkee.network.quality.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求追踪 id：地址里带了 xid 就用它，否则由路径、uid 与发送时间算出
 */
public final class XidUtils {

    public static String genXid(String path, String uid, String exid, String sentAtMillis) {
        if (!TextUtils.isEmpty(exid)) {
            return exid;
        }
        try {
            // Hashes "path|uid|sentAtMillis" as UTF-8, and a null part becomes the text "null".
            // For example, path "/a", uid null and time "5" hash the string "/a|null|5".
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((path + "|" + uid + "|" + sentAtMillis).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte unsigned and zero-padded: -1 gives "ff" and 10 gives "0a".
                // The result is therefore always 32 lowercase hex characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
