// Stand-in for NetEase YiDun (mobsec) SDK's init callback.
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
