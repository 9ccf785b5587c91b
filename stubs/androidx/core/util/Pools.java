// Stand-in for androidx.core's Pools (an AAR): the Pool interface and SimplePool that TrackDataPool uses.
package androidx.core.util;

/**
 * Stand-in for androidx.core.util.Pools. Unlike the library's SimplePool, this one is synchronized
 * and its release answers false for an instance already in the pool instead of throwing.
 */
public final class Pools {

    /**
     * 对象池：acquire取出（池空时返回null），release放回（池满或已在池中时返回false）
     */
    public interface Pool<T> {
        T acquire();

        boolean release(T instance);
    }

    /**
     * 定长对象池，线程安全（埋点在主线程取、在上传回调线程放回）
     */
    public static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;
        private int poolSize;

        public SimplePool(int maxPoolSize) {
            // No size check: androidx throws IllegalArgumentException for 0 or less, while here 0
            // gives a pool that never holds anything and a negative size throws
            // NegativeArraySizeException.
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (poolSize > 0) {
                T instance = (T) pool[--poolSize];
                pool[poolSize] = null;
                return instance;
            }
            return null;
        }

        @Override
        public synchronized boolean release(T instance) {
            for (int i = 0; i < poolSize; i++) {
                if (pool[i] == instance) {
                    return false;
                }
            }
            if (poolSize < pool.length) {
                pool[poolSize++] = instance;
                return true;
            }
            return false;
        }
    }
}
