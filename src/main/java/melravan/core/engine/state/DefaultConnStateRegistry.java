/*
 * Stores its parts in volatile fields and turns connection callbacks into handler calls: a
 * successful connect goes to onConnected, while a failed connect or a dropped channel goes to
 * onDisconnected. PUSH messages with a JSON body go to the config's dispatch handler. A handler
 * must be set before the connection reports anything, since those callbacks use it unchecked.
 */
package melravan.core.engine.state;

import melravan.core.engine.EngineConfig;
import melravan.core.engine.conn.ConnInitializer;
import melravan.core.engine.conn.handler.StateHandler;
import melravan.core.engine.id.SessionId;
import melravan.core.engine.message.context.RequestContext;
import melravan.core.facade.log.Logger;

import longconn.sdk.core.connection.ConnMessage;
import longconn.sdk.core.connection.address.ServerAddress;
import longconn.sdk.core.connection.protocol.Opcodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultConnStateRegistry implements ConnStateRegistry {
    public final EngineConfig conf;
    /**
     * Volatile, so a swap, for example to InitializedStateHandler, is seen by the connection's
     * thread at its next event.
     */
    public volatile StateHandler handler;
    /**
     * An empty context adds nothing to event bodies, so tracking works before any context is
     * registered.
     */
    public volatile RequestContext requestContext = new RequestContext("");
    /**
     * Null until register(SessionId) is called, and EventTracker calls next() on it with no check.
     */
    public volatile SessionId sessionId;
    /**
     * getInitializers returns this live list; copy-on-write lets DefaultStateHandler iterate it
     * while others register.
     */
    public final List<ConnInitializer> initializers = new CopyOnWriteArrayList<>();

    public DefaultConnStateRegistry(EngineConfig conf) {
        this.conf = conf;
    }

    @Override
    public void setStateHandler(StateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void register(RequestContext context) {
        requestContext = context;
    }

    @Override
    public void register(SessionId id) {
        sessionId = id;
    }

    @Override
    public void register(ConnInitializer initializer) {
        initializers.add(initializer);
    }

    @Override
    public EngineConfig getConfig() {
        return conf;
    }

    @Override
    public RequestContext getRequestContext() {
        return requestContext;
    }

    @Override
    public SessionId getSessionId() {
        return sessionId;
    }

    @Override
    public List<ConnInitializer> getInitializers() {
        return initializers;
    }

    @Override
    public void onConnectSuccess(ServerAddress addr, long cost) {
        Logger.info("connected " + addr + " in " + cost + "ms");
        // Reads the current handler each time, so a handler swapped between events applies from
        // the next one.
        handler.onConnected(this);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {
        Logger.warn("connect failed: " + cause);
        // With DefaultStateHandler every failed connect advances to the next address, the same as
        // a dropped channel.
        handler.onDisconnected(this);
    }

    @Override
    public void onChannelInActive() {
        handler.onDisconnected(this);
    }

    @Override
    public void onChannelRead(ConnMessage msg) {
        // Other commands, and messages without parsed JSON, are ignored here.
        if (Opcodes.PUSH.equals(msg.packet.command) && msg.json != null) {
            conf.dispatchHandler.dispatch(msg.json);
        }
    }

    @Override
    public void onChannelActive() {
    }

    /**
     * Does nothing, so a canceled connect does not switch address.
     */
    @Override
    public void onConnectCanceled(ServerAddress addr, long cost) {
    }

    @Override
    public void onConnectStart() {
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        // Only logged; disconnect handling comes from onChannelInActive.
        Logger.warn("connection error: " + cause);
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onUserEvent(Object evt) {
    }
}
