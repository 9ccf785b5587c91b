/*
 * Three public static strings, mutable and unsynchronized.
 */
package cn.zenbedex.android.core;

/**
 * 与native层交换的设备id状态
 */
public class IdState {
    public static String rawId;
    public static String exportedId;
    public static String key;
}
