/*
 * Constant JSON key names for session, SDK version, app name and token.
 */
package cn.zenbedex.android.core.config;

/**
 * blackbox中的json键
 */
public class ConfigKeys {
    public static final String keySessionId = "session";
    public static final String keySdkVersion = "sdk";
    public static final String keyAppName = "app";
    public static final String keyToken = "token";
}
