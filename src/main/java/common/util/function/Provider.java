/*
 * Supplies a value on demand through get, so callers can put off producing it until it is needed.
 */
package common.util.function;

/**
 * 按需提供一个值
 */
public interface Provider<T> {
    T get();
}
