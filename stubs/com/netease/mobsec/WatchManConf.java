// Stand-in for NetEase YiDun (mobsec) SDK's init options.
package com.netease.mobsec;

public class WatchManConf {
    public boolean collectApk = true;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }
}
