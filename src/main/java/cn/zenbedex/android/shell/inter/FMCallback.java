/*
 * Callback type that FMAgent stores and, during a running collection, chains with later ones in
 * registration order.
 */
package cn.zenbedex.android.shell.inter;

/**
 * 采集结束后回调blackbox(设备指纹)
 */
public interface FMCallback {
    void onEvent(String blackbox);
}
