/*
 * A single shared manager builds an EngineConfig, starts RiskEngine with it and keeps risk
 * sessions in a map keyed by id. Callers get a Builder from newBuilder, give it an ApkSession and
 * optionally a dispatch handler, params provider and connection initializers, then call
 * Builder.init, which goes through start to init. init copies the timing values from RiskSettings
 * once, so applyConfig must run first for them to reach the engine; server addresses are instead
 * read from AddressRegistry on every pick. Sessions, requests and event tracking are handed to
 * RiskSessionHolder, MessageSender and EventTracker.
 */
package melravan.core.logging;

import common.util.function.Provider;
import melravan.core.engine.EngineConfig;
import melravan.core.engine.RiskEngine;
import melravan.core.engine.conn.ConnInitializer;
import longconn.sdk.core.connection.address.ServerAddress;
import melravan.core.engine.conn.device.DeviceInfo;
import melravan.core.engine.conn.dispatch.DispatchHandler;
import melravan.core.engine.conn.handler.DefaultStateHandler;
import melravan.core.engine.conn.handler.InitializedStateHandler;
import melravan.core.engine.conn.session.ApkSession;
import melravan.core.engine.conn.track.EventTracker;
import melravan.core.engine.conn.track.TrackCallback;
import melravan.core.engine.id.SessionIdFactory;
import longconn.sdk.core.request.send.ConnMessageRequest;
import melravan.core.engine.message.conn.MessageSender;
import melravan.core.engine.message.context.RequestContext;
import melravan.core.engine.RiskSessionHolder;
import melravan.core.engine.host.HostRegistry;
import melravan.core.engine.state.ConnFactory;
import melravan.core.engine.state.ConnStateRegistry;
import melravan.core.engine.state.DefaultConnStateRegistry;
import melravan.core.engine.state.StateHolder;
import melravan.core.logging.config.AddressRegistry;
import melravan.core.logging.config.RiskSettings;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 管理器，入口类
 */
public class RiskManager  {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static final RiskManager INSTANCE = new RiskManager();

    public Application application;

    public MessageSender messageSender;

    public StateHolder stateHolder;

    /**
     * Shared by every addressProvider call; only its value modulo the address count matters.
     */
    public AtomicInteger counter = new AtomicInteger(0);

    /**
     * A concurrent map, so stopSession can remove entries without the manager lock; startSession
     * adds the lock for its check-then-put.
     */
    public Map<String, RiskSessionHolder> sessions = new ConcurrentHashMap<>();

    public static RiskManager getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return getInstance().application;
    }

    public StateHolder getStateHolder() {
        if (this.stateHolder == null) {
            this.stateHolder = new StateHolder();
        }
        return this.stateHolder;
    }

    public Map<String, RiskSessionHolder> getSessions() {
        return sessions;
    }

    public static void start(RiskManager manager, Application application, Builder builder) {
        manager.init(application, builder);
    }

    public final void init(Application application, Builder builder) {
        this.application = application;

        // An ApkSession is required, and init throws IllegalStateException before the engine is
        // touched; application has already been assigned by then.
        ApkSession apkSession = builder.getConfig();
        if (apkSession == null) {
            throw new IllegalStateException("apkSession is null~");
        }

        EngineConfig engineConfig = new EngineConfig(apkSession);
        engineConfig.connFactory = builder.getConnFactory();
        engineConfig.deviceInfo = new DeviceInfo(this.application);
        // RiskSettings values are in seconds and are read only here; for example, a heartbeat
        // interval of 30 becomes 30000 ms. Later RiskSettings updates do not change this
        // EngineConfig.
        engineConfig.heartbeatIntervalMillis = RiskSettings.heartbeatInterval.get() * 1000;
        engineConfig.retryCount = RiskSettings.retryCount.get();
        engineConfig.reconnectIntervalMillis = RiskSettings.reconnectInterval.get() * 1000;
        engineConfig.connectTimeoutMillis = RiskSettings.connectTimeout.get() * 1000;
        engineConfig.readTimeoutMillis = RiskSettings.readTimeout.get() * 1000;
        engineConfig.maxCacheSize = 120;
        // 按顺序轮流选取服务地址
        engineConfig.addressProvider = () -> {
            List<ServerAddress> addresses = AddressRegistry.getAddresses();
            if (addresses == null || addresses.size() < 1) return null;
            // The counter starts at 0 and is incremented before use, so with three addresses
            // successive calls pick index 1, 2, 0, 1. The list is fetched again on each call, so
            // addresses set later by applyConfig are used on the next pick; a null or empty list
            // yields null.
            int pos = counter.incrementAndGet() % addresses.size();
            return addresses.get(pos);
        };
        engineConfig.paramsProvider = builder.getParamsFactory();
        engineConfig.dispatchHandler = builder.getHandler();
        RiskEngine.getInstance().start(this.application, engineConfig);
    }

    /**
     * This is an inner, non-static class, so instances come from newBuilder and hold their manager
     * in owner. Setters return this so calls can be chained.
     */
    public class Builder {
        /**
         * Chooses the state handler that connFactory installs; Builder itself never sets it, so it
         * stays false unless assigned directly.
         */
        public boolean initialized = false;

        /**
         * Each call builds a new ConnStateRegistry. It picks the state handler from initialized as
         * it is at that moment, then registers a RequestContext with an empty id, a session id
         * generator bound to this registry, and finally every added initializer in insertion
         * order.
         */
        public ConnFactory connFactory = conf -> {
            // 创建状态处理上下文
            ConnStateRegistry context = new DefaultConnStateRegistry(conf);
            // 注册状态处理器
            if (initialized) {
                context.setStateHandler(new InitializedStateHandler());
            } else {
                context.setStateHandler(new DefaultStateHandler());
            }
            // 注册上下文
            context.register(new RequestContext(""));
            // 注册SessionId生成器
            context.register(SessionIdFactory.getInstance().create(context));
            // 注册初始化处理器
            List<ConnInitializer> list = this.initializers;
            // The list is read when the factory runs, not when the builder is created, so
            // initializers added before a connection is made are included. Null means none were
            // added.
            if (list != null) {
                for (ConnInitializer init : list) {
                    context.register(init);
                }
            }

            return context;
        };

        public ApkSession config;

        public DispatchHandler handler = DispatchHandler.DEFAULT;

        /**
         * The default throws on get, so callers must supply their own provider through
         * setParamsFactory before the engine asks for parameters.
         */
        public Provider<JSONObject> paramsFactory = new Provider<JSONObject>() {
            @Override
            public JSONObject get() {
                throw new IllegalStateException("配置原子参数~，需要自行实现");
            }
        };

        public Builder setConfig(ApkSession config) {
            this.config = config;
            return this;
        }

        public Builder setHandler(DispatchHandler handler) {
            this.handler = handler;
            return this;
        }

        public DispatchHandler getHandler() {
            return handler;
        }

        public Builder setParamsFactory(Provider<JSONObject> paramsFactory) {
            this.paramsFactory = paramsFactory;
            return this;
        }

        public Provider<JSONObject> getParamsFactory() {
            return paramsFactory;
        }

        public ApkSession getConfig() {
            return config;
        }

        public ConnFactory getConnFactory() {
            return connFactory;
        }

        public RiskManager owner;
        public List<ConnInitializer> initializers = null;

        /**
         * The list is created on the first add. CopyOnWriteArrayList lets connFactory iterate over
         * it while more initializers are added.
         */
        public Builder addInitializer(ConnInitializer init) {
            if (initializers == null)
                initializers = new CopyOnWriteArrayList<>();
            initializers.add(init);
            return this;
        }

        public Builder(RiskManager manager) {
            owner = manager;
        }



        /**
         * Runs RiskManager.init on the owning manager with this builder.
         */
        public void init(Application application) {
            start(owner, application, this);
        }
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * A null config is ignored. Otherwise addresses and hosts go to their registries and the
     * numeric values go to RiskSettings, which init reads only while it runs.
     */
    public void applyConfig(RemoteConfig config) {
        if (config == null)
            return;

        // 配置可选参数
        AddressRegistry.setAddresses(config.addresses);
        HostRegistry.update(config.hosts);

        // 核心参数配置
        RiskSettings.update(
                config.reportInterval,
                config.heartbeatInterval,
                config.reconnectInterval,
                config.connectTimeout,
                config.retryCount,
                config.readTimeout,
                config.batchSize
        );
    }


    /**
     * 结束会话
     * @param id    会话id
     * @return      是否结束成功
     */
    public boolean stopSession(String id) {
        // Removal is the lookup, so two concurrent stops for one id cannot both stop it. An
        // unknown id returns false.
        RiskSessionHolder session = sessions.remove(id);
        if (session == null) {
            return false;
        }
        session.stop();
        return true;
    }


    /**
     * 开始会话
     * @param id    会话id
     * @return      是否开始会话成功
     */
    public synchronized boolean startSession(String id) {
        // synchronized keeps the get and the put together, so a duplicate id returns false and
        // leaves the running session untouched. A new session is started before it is put in the
        // map.
        RiskSessionHolder session = sessions.get(id);
        if(session != null) {
            return false;
        }
        session = new RiskSessionHolder(id);
        session.start();
        sessions.put(id, session);
        return true;
    }




    /**
     * 发送通讯消息
     * @param request   通讯消息
     */
    public void sendRequest(ConnMessageRequest request) {
        // Created on the first send and reused for later requests.
        if (messageSender == null) {
            messageSender = new MessageSender();
        }
        messageSender.send(request);
    }


    /**
     * 发送埋点事件
     * @param sessionId       会话id
     * @param event           事件名称
     * @param callback        数据结果回掉
     */
    public void send(String sessionId,  String event, TrackCallback callback) {
        EventTracker.getInstance().track(sessionId, event, callback);
    }

    /**
     * 发送埋点事件
     * @param callback  数据结果回掉
     */
    public void send(TrackCallback callback) {
        EventTracker.getInstance().track(callback);
    }


    /**
     * Carries the values that applyConfig stores. init multiplies the timing values by 1000, which
     * treats them as seconds.
     */
    public static class RemoteConfig {
        public int readTimeout;
        public List<ServerAddress> addresses;
        public int reportInterval;
        public int batchSize;
        public int retryCount;
        public int heartbeatInterval;
        public int connectTimeout;
        public int reconnectInterval;
        public String[] hosts;

    }
}
