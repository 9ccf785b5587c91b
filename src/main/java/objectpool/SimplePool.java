package objectpool;

/**
 * 定长对象池，线程安全（埋点在主线程取、在上传回调线程放回）
 */
public class SimplePool<T> implements Pool<T> {
    private final Object[] pool;
    private int poolSize;

    public SimplePool(int maxPoolSize) {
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
