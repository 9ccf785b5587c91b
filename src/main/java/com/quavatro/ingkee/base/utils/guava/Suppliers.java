/*
 * Decorators that add caching or locking around another Supplier while keeping its interface.
 */
package com.quavatro.ingkee.base.utils.guava;

/**
 * Supplier 工具：memoize 只在第一次 get() 时取值并缓存；synchronizedSupplier 给 get() 加锁
 */
public final class Suppliers {

    public static <T> Supplier<T> memoize(final Supplier<T> delegate) {
        return new Supplier<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            // The volatile flag is written after value, so a thread that sees it
                            // true also sees value. A null result is cached too, and the delegate
                            // never runs twice.
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    public static <T> Supplier<T> synchronizedSupplier(final Supplier<T> delegate) {
        return new Supplier<T>() {
            @Override
            public T get() {
                // Locks on the wrapper, so calls through the same wrapper never run the delegate
                // concurrently.
                synchronized (this) {
                    return delegate.get();
                }
            }
        };
    }
}
