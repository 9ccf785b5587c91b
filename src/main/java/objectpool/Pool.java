package objectpool;

/**
 * 对象池：acquire取出（池空时返回null），release放回（池满或已在池中时返回false）
 */
public interface Pool<T> {
    T acquire();

    boolean release(T instance);
}
