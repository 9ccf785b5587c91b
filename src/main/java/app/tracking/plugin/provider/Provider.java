package app.tracking.plugin.provider;

/**
 * @param <T> 接口
 */
public interface Provider<T> {
    /**
     * ServiceManager calls this on every getService; wrap it with LazyProviders.lazy to build
     * once.
     */
    T getImpl();
}
