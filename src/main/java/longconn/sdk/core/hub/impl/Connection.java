/*
 * Runs one Netty client channel on a single daemon event-loop thread and builds request and ack
 * matching on top of it. start picks an address and connects, and a successful connect sends
 * LOGIN. Only the login ack's success sets loggedIn, resubscribes remembered topics and flushes
 * queued requests. Each written request sits in pending under its frame sequence until an ack with
 * that sequence arrives or its timer fires and rewrites or fails it. Losing the channel clears
 * login state and, while running, schedules a reconnect; PUSH frames skip ack matching.
 */
package longconn.sdk.core.hub.impl;

import app.conn.core.protocol.util.ByteUtils;
import app.protocol.codec.MsgBodyHandler;
import app.protocol.codec.PacketDecoder;
import app.protocol.codec.PacketEncoder;
import app.protocol.opcode.PacketInfo;

import com.quavatro.ingkee.logger.IKLog;
import com.wellara.conn.core.uint.UInt16;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.ScheduledFuture;

import longconn.sdk.core.connection.ConnMessage;
import longconn.sdk.core.connection.address.ServerAddress;
import longconn.sdk.core.connection.config.ConnConfig;
import longconn.sdk.core.connection.datacenter.MsgDataCenterObserver;
import longconn.sdk.core.connection.protocol.Opcodes;
import longconn.sdk.core.hub.Interceptor;
import longconn.sdk.core.observer.ConnStateRegistry;
import longconn.sdk.core.request.send.ConnMessageRequest;
import longconn.sdk.core.request.send.SendCallback;
import longconn.sdk.manager.ConnManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 唯一的长连接(netty): 连接后登录, 登录成功再订阅已记下的主题并发出排队的请求;
 * 按 sequence 匹配应答, 超时重发; 定时心跳, 心跳失败或断线后按配置重连;
 * 服务端推送(PUSH)分发给 MsgDataCenterObserver.
 */
public class Connection {
    public static final String TAG = "LongConnection";
    /**
     * Code passed to onFail when a request runs out of retries without an ack.
     */
    public static final int CODE_TIMEOUT = -3;

    private final ConnManager manager;
    private final ConnStateRegistry stateRegistry = new ConnStateRegistry();
    /**
     * Written requests awaiting an ack, keyed by the sequence of their latest send; a rewrite
     * moves the entry to its new sequence.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    /**
     * Requests made before login, in arrival order; the login ack flushes them, and each one's own
     * timer also checks and removes it.
     */
    private final Queue<Pending> waiting = new ConcurrentLinkedQueue<>();
    /**
     * Topics to resubscribe after each login, kept in insertion order; guarded by synchronizing on
     * the set itself.
     */
    private final Set<String> topics = new LinkedHashSet<>();
    /**
     * Copy-on-write, so a push can be dispatched while other threads register or unregister
     * observers.
     */
    private final List<ObserverEntry> msgObservers = new CopyOnWriteArrayList<>();
    /**
     * Each write takes the next value masked to 16 bits, so 65536 becomes 0 and keys repeat after
     * that many writes; a retry always gets a new sequence, which makes a late ack for its old
     * send miss.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    private volatile List<ServerAddress> addresses;
    private EventLoopGroup group;
    /**
     * Set only by a successful connect; cleared by stop or by channelInactive of this same
     * channel.
     */
    private volatile Channel channel;
    private volatile boolean running;
    /**
     * True only from a successful login ack until the next disconnect or stop; send and subscribe
     * use it to choose between writing and queueing.
     */
    private volatile boolean loggedIn;
    private long hostHash;

    public Connection(ConnManager manager) {
        this.manager = manager;
    }

    public ConnStateRegistry getStateRegistry() {
        return stateRegistry;
    }

    public void setAddresses(String hostAndPort) {
        addresses = ServerAddress.parse(hostAndPort);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Created lazily and kept across stop and start; its one daemon thread runs channel I/O, ack
     * timers, reconnects and heartbeats, so these never overlap each other.
     */
    private synchronized EventLoopGroup group() {
        if (group == null) {
            group = new NioEventLoopGroup(1, new DefaultThreadFactory("long-conn", true));
        }
        return group;
    }

    /**
     * Falls back to defaults with device id 0 when no config has been set, so timing values are
     * always available.
     */
    private ConnConfig config() {
        return manager.config != null ? manager.config : ConnConfig.of(0);
    }

    /**
     * hostHash 选出多个地址中的一个
     */
    public synchronized void start(long hostHash) {
        // A repeat start while running is ignored, so a new hostHash takes effect only after stop.
        if (running) {
            return;
        }
        if (addresses == null) {
            IKLog.w(TAG, "start before ConnBootstrap.init, no server address");
            return;
        }
        // Kept so every reconnect goes back to the same address.
        this.hostHash = hostHash;
        running = true;
        connect();
    }

    /**
     * Queued and pending requests stay where they are; their timers keep running, so they fail
     * once retries run out, or go out if a later start logs in first.
     */
    public synchronized void stop() {
        running = false;
        loggedIn = false;
        if (channel != null) {
            // With channel already null, the coming channelInactive sees a different channel and
            // skips its reset, and because running is false no reconnect is scheduled.
            channel.close();
            channel = null;
        }
        stateRegistry.onShutdown();
    }

    private void connect() {
        // floorMod keeps the index non-negative for negative hashes; for example, hash -1 with
        // three addresses picks index 2.
        final ServerAddress address = addresses.get((int) Math.floorMod(hostHash, (long) addresses.size()));
        final long begin = System.currentTimeMillis();
        stateRegistry.onConnectStart();
        new Bootstrap().group(group()).channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) config().connectTimeoutMs)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Outbound packets pass the encoder; inbound bytes are decoded into
                        // PacketInfo, go through MsgBodyHandler and reach Dispatcher last.
                        ch.pipeline().addLast(new PacketEncoder(), new PacketDecoder(),
                                new MsgBodyHandler(new app.conn.core.state.ConnStateRegistry(stateRegistry)),
                                new Dispatcher());
                    }
                })
                .connect(address.host, address.port)
                .addListener((ChannelFutureListener) future -> {
                    long cost = System.currentTimeMillis() - begin;
                    // A stop during the attempt closes the new channel and reports cancellation
                    // instead of logging in.
                    if (!running) {
                        future.channel().close();
                        stateRegistry.onConnectCanceled(address, cost);
                    } else if (future.isSuccess()) {
                        channel = future.channel();
                        stateRegistry.onConnectSuccess(address, cost);
                        login();
                    } else {
                        stateRegistry.onConnectFailed(future.cause(), cost);
                        // A failed attempt retries the same address after reconnectIntervalMs,
                        // with no limit on attempts while running.
                        reconnectLater();
                    }
                });
    }

    private void reconnectLater() {
        group().schedule(() -> {
            // Rechecked under the lock, so a stop or a connection made in the meantime cancels
            // this retry.
            synchronized (Connection.this) {
                if (running && channel == null) {
                    connect();
                }
            }
        }, config().reconnectIntervalMs, TimeUnit.MILLISECONDS);
    }

    private void login() {
        // Captured so that a failed login closes only this channel and never one opened later.
        final Channel current = channel;
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", config().deviceId);
            body.put("device_token", config().deviceToken);
            // When no params provider is set, an empty string is sent.
            body.put("params", manager.paramsProvider == null ? "" : manager.paramsProvider.getParams());
        } catch (JSONException e) {
            IKLog.w(e, TAG);
        }
        write(new Pending(ConnMessageRequest.newBuilder(Opcodes.LOGIN, body).setCallback(new SendCallback() {
            @Override
            public void onFail(int code, Throwable cause) {
                IKLog.w(TAG, "login failed: " + code);
                // The close triggers channelInactive, which schedules a reconnect while running,
                // so a rejected or timed-out login is retried after reconnectIntervalMs.
                closeChannel(current);
            }

            @Override
            public void onSuccess(JSONObject jo) {
                loggedIn = true;
                // Topics are resubscribed before queued requests are flushed, and the queued ones
                // leave in their original order.
                for (String topic : topicList()) {
                    sendTopic(Opcodes.SUBSCRIBE, topic);
                }
                Pending next;
                while ((next = waiting.poll()) != null) {
                    write(next);
                }
            }
        }).build()));
    }

    /**
     * Goes through send, so before login the heartbeat is queued like any request; its
     * HEARTBEAT_ACK reply is matched by sequence, and any failure, including a final ack timeout,
     * closes the channel and so leads to a reconnect.
     */
    private void heartbeat() {
        final Channel current = channel;
        send(ConnMessageRequest.newBuilder(Opcodes.HEARTBEAT, new JSONObject()).setCallback(new SendCallback() {
            @Override
            public void onFail(int code, Throwable cause) {
                closeChannel(current);
            }

            @Override
            public void onSuccess(JSONObject jo) {
            }
        }).build());
    }

    private static void closeChannel(Channel current) {
        if (current != null) {
            current.close();
        }
    }

    private List<String> topicList() {
        // The copy is taken under the lock so callers can iterate it while other threads
        // subscribe.
        synchronized (topics) {
            return new ArrayList<>(topics);
        }
    }

    public void subscribe(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        // When not logged in the topic is only remembered, and the next login ack sends it.
        if (loggedIn) {
            sendTopic(Opcodes.SUBSCRIBE, topic);
        }
    }

    public void unsubscribe(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
        if (loggedIn) {
            sendTopic(Opcodes.UNSUBSCRIBE, topic);
        }
    }

    /**
     * Topic requests carry no callback, so their ack or final timeout only clears the tracking
     * entry.
     */
    private void sendTopic(UInt16 opcode, String topic) {
        JSONObject body = new JSONObject();
        try {
            body.put("topic", topic);
        } catch (JSONException e) {
            IKLog.w(e, TAG);
        }
        write(new Pending(ConnMessageRequest.newBuilder(opcode, body).build()));
    }

    /**
     * 未登录时排队, 登录成功后发出; 应答超时计时从现在开始
     */
    public void send(ConnMessageRequest request) {
        Pending p = new Pending(request);
        if (loggedIn) {
            write(p);
        } else {
            waiting.add(p);
            // The timer runs while the request is queued, so a slow login uses up retries; with 2
            // retries and a 10 s timeout, a request queued 30 s before login fails.
            p.armTimeout();
        }
    }

    private void write(Pending p) {
        PacketInfo packet = new PacketInfo();
        packet.command = p.request.opcode;
        // Every write, including a retry, gets a fresh sequence.
        packet.sequence = UInt16.of(sequence.incrementAndGet());
        packet.body = ByteUtils.toBytes(p.request.body);
        // Interceptors run before the packet is tracked and sent, so DefaultInterceptor can stamp
        // user and session ids onto it.
        for (Interceptor interceptor : manager.interceptors) {
            interceptor.intercept(packet, true);
        }
        // A retry drops its earlier sequence first, so an ack for the old send no longer matches.
        if (p.sequence >= 0) {
            pending.remove(p.sequence);
        }
        p.sequence = packet.sequence.intValue();
        // The request is tracked and timed even with no channel; in that case nothing is written,
        // and the timer later retries or fails it.
        pending.put(p.sequence, p);
        p.armTimeout();
        Channel current = channel;
        if (current != null) {
            current.writeAndFlush(packet);
        }
    }

    public void registerObserver(String topic, String liveId, MsgDataCenterObserver observer) {
        msgObservers.add(new ObserverEntry(topic, liveId, observer));
    }

    public void unregisterObserver(MsgDataCenterObserver observer) {
        // Removes every entry for this observer, compared by identity; the copy-on-write list
        // allows removal during the loop.
        for (ObserverEntry entry : msgObservers) {
            if (entry.observer == observer) {
                msgObservers.remove(entry);
            }
        }
    }

    private void dispatchPush(JSONObject msg, JSONObject extension) {
        // An entry with an empty topic or liveId matches anything; otherwise the extension's topic
        // and the message's liveid must match it exactly. A null extension gives an empty topic,
        // so only entries without a topic receive that push.
        String topic = extension == null ? "" : extension.optString("topic");
        for (ObserverEntry entry : msgObservers) {
            if ((entry.topic.isEmpty() || entry.topic.equals(topic))
                    && (entry.liveId.isEmpty() || entry.liveId.equals(msg.optString("liveid")))) {
                entry.observer.onNewMsg(msg);
            }
        }
    }

    private void onAck(PacketInfo packet, JSONObject json) {
        // Acks are matched only by sequence; an unknown or already-expired sequence is dropped.
        Pending p = pending.remove(packet.sequence.intValue());
        if (p == null) {
            return;
        }
        p.cancelTimeout();
        SendCallback callback = p.request.callback;
        if (callback == null) {
            return;
        }
        // A missing body or missing code counts as success; for example {"code":5,"msg":"x"} calls
        // onFail(5) with an exception whose message is x.
        int code = json == null ? 0 : json.optInt("code", 0);
        if (code == 0) {
            callback.onSuccess(json == null ? new JSONObject() : json);
        } else {
            callback.onFail(code, new Exception(json.optString("msg")));
        }
    }

    private class Dispatcher extends SimpleChannelInboundHandler<PacketInfo> {
        /**
         * This channel's heartbeat task, started when the channel becomes active and cancelled
         * when it goes inactive.
         */
        private ScheduledFuture<?> heartbeat;

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            stateRegistry.onChannelActive();
            long interval = config().heartbeatIntervalMs;
            // The first beat comes one interval after activation and runs on the channel's event
            // loop.
            heartbeat = ctx.executor().scheduleAtFixedRate(Connection.this::heartbeat, interval, interval, TimeUnit.MILLISECONDS);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            heartbeat.cancel(false);
            synchronized (Connection.this) {
                // Only the current channel resets state, so a late inactive event from an older
                // channel cannot log out a newer one.
                if (channel == ctx.channel()) {
                    channel = null;
                    loggedIn = false;
                }
            }
            stateRegistry.onChannelInActive();
            if (running) {
                reconnectLater();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            stateRegistry.onExceptionCaught(cause);
            // Closing on any pipeline exception leads to channelInactive and therefore a reconnect
            // while running.
            ctx.close();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, PacketInfo packet) {
            for (Interceptor interceptor : manager.interceptors) {
                interceptor.intercept(packet, false);
            }
            // PUSH frames use the body the pipeline already decoded; every other frame's body is
            // parsed as JSON and treated as an ack.
            boolean push = Opcodes.PUSH.equals(packet.command);
            JSONObject json = push ? packet.decodedBody : ByteUtils.parse(packet.body);
            // State observers see every frame, push or ack, before it is handled.
            stateRegistry.onChannelRead(new ConnMessage(packet, json));
            if (!push) {
                onAck(packet, json);
            } else if (json != null) {
                dispatchPush(json, packet.extension);
            }
        }
    }

    /**
     * Delivery state of one request; it sits in waiting before login or in pending after a write,
     * and one timer drives its retries.
     */
    private class Pending {
        final ConnMessageRequest request;
        /**
         * -1 means the request has not been written yet or has been moved back to waiting.
         */
        int sequence = -1;
        int retriesLeft;
        ScheduledFuture<?> timeout;

        Pending(ConnMessageRequest request) {
            this.request = request;
            this.retriesLeft = request.retryTimes;
        }

        void armTimeout() {
            cancelTimeout();
            timeout = group().schedule(this::onTimeout, config().ackTimeoutMs, TimeUnit.MILLISECONDS);
        }

        void cancelTimeout() {
            if (timeout != null) {
                timeout.cancel(false);
            }
        }

        void onTimeout() {
            // A timer that fires after its request has left its collection, because it was acked,
            // failed or rewritten, does nothing; written requests are checked in pending under
            // their sequence, queued ones in waiting.
            if (sequence >= 0 ? pending.get(sequence) != this : !waiting.contains(this)) {
                return;
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                // When logged in, the request is rewritten at once with a new sequence, which also
                // rearms the timer.
                if (loggedIn) {
                    waiting.remove(this);
                    write(this);
                } else {
                    // When logged out, a written request moves back to waiting so the next login
                    // resends it, while a queued one simply keeps waiting.
                    if (sequence >= 0) {
                        pending.remove(sequence);
                        sequence = -1;
                        waiting.add(this);
                    }
                    armTimeout();
                }
                return;
            }
            // Out of retries: the request is dropped from both collections and its callback gets
            // CODE_TIMEOUT.
            pending.remove(sequence);
            waiting.remove(this);
            if (request.callback != null) {
                request.callback.onFail(CODE_TIMEOUT, new Exception("ack timeout"));
            }
        }
    }

    private static class ObserverEntry {
        final String topic;
        final String liveId;
        final MsgDataCenterObserver observer;

        ObserverEntry(String topic, String liveId, MsgDataCenterObserver observer) {
            // A null topic or liveId is stored as empty, which dispatchPush treats as matching
            // everything.
            this.topic = topic == null ? "" : topic;
            this.liveId = liveId == null ? "" : liveId;
            this.observer = observer;
        }
    }
}
