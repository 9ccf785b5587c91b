/*
 * Typed accessors over single preference keys for service-address settings. Each getter reads the
 * store on every call, so a value written through a store is seen on the next read.
 */
package com.obronix.common.serviceinfo;

import com.quavatro.ingkee.base.utils.io.PreferenceStore;

/**
 * 服务地址相关的设置(存于 preferences): 环境(2 为测试环境), 备用更新地址(空表示用默认),
 * 以及相对地址前面补上的 host
 */
public class ServiceInfoStorage {
    /**
     * Stored as a long with default 1; getPublicEnv narrows it to int.
     */
    public static final PreferenceStore.LongStore PUBLIC_ENV = PreferenceStore.ofLong("service_info_public_env", 1);
    /**
     * Empty-string defaults make an unset key read as "" instead of null.
     */
    public static final PreferenceStore.StringStore TEST_URL = PreferenceStore.ofString("service_info_test_url", "");
    public static final PreferenceStore.StringStore PUBLIC_URL = PreferenceStore.ofString("service_info_public_url", "");
    public static final PreferenceStore.StringStore TEST_HOST = PreferenceStore.ofString("service_info_test_host", "");
    public static final PreferenceStore.StringStore PUBLIC_HOST = PreferenceStore.ofString("service_info_public_host", "");

    public static int getPublicEnv() {
        return PUBLIC_ENV.get().intValue();
    }

    public static String getTestUrl() {
        return TEST_URL.get();
    }

    public static String getPublicUrl() {
        return PUBLIC_URL.get();
    }

    public static String getTestHost() {
        return TEST_HOST.get();
    }

    public static String getPublicHost() {
        return PUBLIC_HOST.get();
    }
}
