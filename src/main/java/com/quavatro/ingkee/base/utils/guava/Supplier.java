/*
 * Minimal value-producing interface used by Suppliers and ThreadPools.
 */
package com.quavatro.ingkee.base.utils.guava;

/**
 * 取值接口
 */
public interface Supplier<T> {
    T get();
}
