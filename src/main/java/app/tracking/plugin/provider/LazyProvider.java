/*
 * Synchronized getImpl keeps calling the delegate until it returns non-null, then caches that
 * value and returns it on every later call.
 */
package app.tracking.plugin.provider;

/**
 * 延迟加载器
 */
public final class LazyProvider<T> implements Provider<T> {
    public T value;
    public final Provider<? extends T> delegate;

    public LazyProvider(Provider<? extends T> delegate) {
        this.delegate = delegate;
        this.value = null;
    }

    @Override
    public synchronized T getImpl() {
        if (value == null) {
            value = delegate.getImpl();
        }
        return value;
    }
}
