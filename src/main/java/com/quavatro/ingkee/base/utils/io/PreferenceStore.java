/*
 * Typed handles for single keys in one shared SharedPreferences file. The factory methods pick the
 * boolean, string or long subclass. Every get, set or clear looks up the preferences through
 * GlobalContext at call time. That lets handles be declared as static fields before any context
 * exists, but they cannot be used until GlobalContext has been set.
 */
package com.quavatro.ingkee.base.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.base.utils.GlobalContext;

/**
 * 单个键的 SharedPreferences 读写，读写时才取全局 Context
 */
public abstract class PreferenceStore<T> {
    public static final String PREFS_NAME = "preference_store";

    public final String key;
    public final T defaultValue;

    /**
     * Package-private, so instances come only from the factory methods.
     */
    PreferenceStore(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static BooleanStore ofBoolean(String key, boolean defaultValue) {
        return new BooleanStore(key, defaultValue);
    }

    public static StringStore ofString(String key, String defaultValue) {
        return new StringStore(key, defaultValue);
    }

    public static LongStore ofLong(String key, long defaultValue) {
        return new LongStore(key, defaultValue);
    }

    static SharedPreferences prefs() {
        return GlobalContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public abstract T get();

    public abstract void set(T value);

    public void clear() {
        // apply writes to disk asynchronously, but a get that follows in the same process already
        // sees the removal and returns the default.
        prefs().edit().remove(key).apply();
    }

    public static class BooleanStore extends PreferenceStore<Boolean> {
        BooleanStore(String key, boolean defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public Boolean get() {
            // Returns defaultValue when the key is absent.
            return prefs().getBoolean(key, defaultValue);
        }

        @Override
        public void set(Boolean value) {
            // value is unboxed, so passing null throws NullPointerException.
            prefs().edit().putBoolean(key, value).apply();
        }
    }

    public static class StringStore extends PreferenceStore<String> {
        StringStore(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public String get() {
            return prefs().getString(key, defaultValue);
        }

        @Override
        public void set(String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static class LongStore extends PreferenceStore<Long> {
        LongStore(String key, long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public Long get() {
            // The default applies only when the key is absent; the stored long is boxed on return.
            return prefs().getLong(key, defaultValue);
        }

        @Override
        public void set(Long value) {
            prefs().edit().putLong(key, value).apply();
        }
    }
}
