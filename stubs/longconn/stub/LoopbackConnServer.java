// Stand-in for the long-connection server (can't be had): a loopback server on the project's frames.
package longconn.stub;

import app.conn.core.protocol.types.UInt32;
import app.conn.core.protocol.types.UInt8;
import app.conn.core.protocol.util.ByteUtils;
import app.conn.core.protocol.util.Compression;
import app.protocol.codec.PacketDecoder;
import app.protocol.codec.PacketEncoder;
import app.protocol.opcode.PacketFlags;
import app.protocol.opcode.PacketInfo;

import com.wellara.conn.core.uint.UInt16;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;

import longconn.sdk.core.connection.protocol.Opcodes;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the long-connection server, which can't be had: a loopback TCP server on
 * 127.0.0.1 speaking the project's frames (PacketEncoder/PacketDecoder) and the exchanges of
 * longconn.sdk.core.connection.protocol.Opcodes. It answers LOGIN (giving a user and session id in
 * the reply header), HEARTBEAT, SUBSCRIBE/UNSUBSCRIBE and SEND, and pushes a message to a topic's
 * subscribers when told to (push(), or a "push TOPIC JSON" line on stdin when run from main).
 * Start: mvn -B -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=longconn.stub.LoopbackConnServer [-Dexec.args=PORT]
 */
public class LoopbackConnServer {
    private static final AttributeKey<Set<String>> TOPICS = AttributeKey.valueOf("topics");

    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("conn-server", true));
    private final Set<Channel> clients = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sessions = new AtomicInteger(1000);
    private final AtomicInteger pushSequence = new AtomicInteger();
    public final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    private Channel server;

    /**
     * port 0 picks a free port; returns the bound port
     */
    public int start(int port) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.attr(TOPICS).set(ConcurrentHashMap.newKeySet());
                        ch.pipeline().addLast(new PacketEncoder(), new PacketDecoder(), new Handler());
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public void stop() {
        server.close();
        group.shutdownGracefully(0, 0, java.util.concurrent.TimeUnit.MILLISECONDS).syncUninterruptibly();
    }

    /**
     * Sends msg as a compressed PUSH frame to every client subscribed to topic; returns how many.
     */
    public int push(String topic, JSONObject msg) throws JSONException {
        int count = 0;
        for (Channel ch : clients) {
            if (ch.attr(TOPICS).get().contains(topic)) {
                PacketInfo packet = new PacketInfo();
                packet.flag = PacketFlags.EXTENDED;
                packet.command = Opcodes.PUSH;
                packet.sequence = UInt16.of(pushSequence.incrementAndGet());
                packet.body = Compression.compress(ByteUtils.toBytes(msg));
                packet.extBytes = ByteUtils.toBytes(new JSONObject().put("topic", topic));
                ch.writeAndFlush(packet);
                count++;
            }
        }
        return count;
    }

    public boolean isSubscribed(String topic) {
        for (Channel ch : clients) {
            if (ch.attr(TOPICS).get().contains(topic)) {
                return true;
            }
        }
        return false;
    }

    private class Handler extends SimpleChannelInboundHandler<PacketInfo> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            clients.add(ctx.channel());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            clients.remove(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, PacketInfo in) throws JSONException {
            JSONObject body = ByteUtils.parse(in.body);
            JSONObject reply = new JSONObject().put("code", 0);
            PacketInfo out = new PacketInfo();
            out.command = in.command;
            out.sequence = in.sequence;
            out.userId = in.userId;
            out.sessionId = in.sessionId;
            Set<String> topics = ctx.channel().attr(TOPICS).get();
            if (Opcodes.LOGIN.equals(in.command)) {
                out.sessionId = UInt32.of(sessions.incrementAndGet());
                out.userId = UInt32.of(body == null ? 0 : body.optLong("device_id"));
            } else if (Opcodes.HEARTBEAT.equals(in.command)) {
                out.command = Opcodes.HEARTBEAT_ACK;
            } else if (Opcodes.SUBSCRIBE.equals(in.command) && body != null) {
                topics.add(body.optString("topic"));
            } else if (Opcodes.UNSUBSCRIBE.equals(in.command) && body != null) {
                topics.remove(body.optString("topic"));
            } else if (Opcodes.SEND.equals(in.command) && body != null) {
                received.put(String.valueOf(in.sequence), body);
                reply.put("seq", in.sequence.intValue());
            } else {
                reply.put("code", 404).put("msg", "unknown command " + in.command);
            }
            System.out.println("conn-server: command " + in.command + " seq " + in.sequence + " body " + body);
            out.body = ByteUtils.toBytes(reply);
            ctx.writeAndFlush(out);
        }
    }

    public static void main(String[] args) throws Exception {
        LoopbackConnServer server = new LoopbackConnServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("conn-server: listening on 127.0.0.1:" + port + " (stdin: push TOPIC JSON)");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length == 3 && parts[0].equals("push")) {
                System.out.println("conn-server: pushed to " + server.push(parts[1], new JSONObject(parts[2])) + " client(s)");
            }
        }
        server.stop();
    }
}
