// Stand-in for NetEase YiDun (mobsec) SDK's token callback.
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
