/*
 * Holds the settings for one long connection (config, login params provider, interceptors, state
 * observer, application) and the Connection built from them. A ConnBuilder writes each setting
 * straight into the enclosing manager, so there is no separate build step. Besides the
 * getInstance() singleton, RiskEngine creates its own managers, each with its own Connection.
 */
package longconn.sdk.manager;

import android.app.Application;

import longconn.sdk.core.connection.ConnStateObserver;
import longconn.sdk.core.connection.config.ConnConfig;
import longconn.sdk.core.hub.Interceptor;
import longconn.sdk.core.hub.impl.Connection;
import longconn.sdk.core.request.send.ConnMessageRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 长连接的单例入口: 持有配置和唯一的连接
 */
public class ConnManager {
    private static final ConnManager INSTANCE = new ConnManager();

    public volatile ConnConfig config;
    public volatile ParamsProvider paramsProvider;
    public final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    public volatile ConnStateObserver observer;
    public volatile Application application;
    /**
     * The Connection receives this manager while the builder-set fields are still null;
     * interceptors is already created because it is declared earlier.
     */
    private final Connection connection = new Connection(this);

    public static ConnManager getInstance() {
        return INSTANCE;
    }

    /**
     * 登录时随设备号一起上报的参数(JSON 字符串)
     */
    public interface ParamsProvider {
        /**
         * Returns a JSON string; RiskEngine supplies one built from EngineConfig.paramsProvider.
         */
        String getParams();
    }

    /**
     * 每个 builder 的设置直接写入本单例; 新 builder 先清掉上一次的拦截器
     */
    public ConnBuilder newBuilder() {
        // Only the interceptors are reset; config, params provider, observer and application keep
        // their earlier values until set again.
        interceptors.clear();
        return new ConnBuilder();
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(ConnMessageRequest request) {
        connection.send(request);
    }

    public class ConnBuilder {
        public ConnBuilder setConfig(ConnConfig connConfig) {
            config = connConfig;
            return this;
        }

        public ConnBuilder setParamsProvider(ParamsProvider provider) {
            paramsProvider = provider;
            return this;
        }

        public ConnBuilder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public ConnBuilder setObserver(ConnStateObserver connStateObserver) {
            // Removing the previous observer first keeps exactly one registered across repeated
            // calls; passing null clears it, because registerObserver ignores null.
            connection.getStateRegistry().unregisterObserver(observer);
            observer = connStateObserver;
            connection.getStateRegistry().registerObserver(connStateObserver);
            return this;
        }

        public ConnBuilder setApplication(Application app) {
            application = app;
            return this;
        }
    }
}
