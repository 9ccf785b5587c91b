/*
 * Base for lazily built single instances: get() calls the subclass's create() under double-checked
 * locking on a volatile field, and reuses any non-null result.
 */
package com.obronix.common.baselibcomponent.util;

/**
 * 线程安全的延迟单例
 */
public abstract class Singleton<T> {
    private volatile T instance;

    public abstract T create();

    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
