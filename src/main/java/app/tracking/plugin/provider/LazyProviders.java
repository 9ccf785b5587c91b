/*
 * Wraps a provider so its value is built on first use and then cached.
 */
package app.tracking.plugin.provider;

/**
 * 延迟构造器
 */
public final class LazyProviders {
    public static <T> Provider<T> lazy(final Provider<? extends T> provider) {
        return new LazyProvider<T>(provider);
    }
}
