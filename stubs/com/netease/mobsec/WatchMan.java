// Stand-in for NetEase YiDun (mobsec) SDK's WatchMan: init checks its arguments (200 on success,
// 1001 for an empty product number, 1003 for missing context or options); getToken answers 200 with
// a token made for this product and device once init succeeded, else 1002.
package com.netease.mobsec;

import android.content.Context;

import java.util.UUID;

public class WatchMan {

    public static String productNumber;
    public static String deviceKey;

    public static void init(Context context, String product, WatchManConf conf, InitCallback callback) {
        if (context == null || conf == null) {
            callback.onResult(1003, "invalid init arguments");
        } else if (product == null || product.isEmpty()) {
            callback.onResult(1001, "invalid product number");
        } else {
            productNumber = product;
            deviceKey = context.getPackageName();
            callback.onResult(200, "ok");
        }
    }

    public static void getToken(GetTokenCallback callback) {
        if (productNumber == null) {
            callback.onResult(1002, "not initialized", null);
        } else {
            String token = UUID.nameUUIDFromBytes((productNumber + "/" + deviceKey).getBytes()).toString()
                    + "-" + Long.toHexString(System.currentTimeMillis());
            callback.onResult(200, "ok", token);
        }
    }
}
