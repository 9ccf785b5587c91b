/*
 * Decompresses and parses the body of packets whose command needs it, then passes every packet on
 * to the next inbound handler. decodeBody fills decodedBody only for non-empty bodies whose
 * command is in COMPRESSED_COMMANDS. On failure it logs, posts a DecodeFailure to the registry and
 * leaves decodedBody unset, and the packet still travels on.
 */
package app.protocol.codec;

import app.protocol.opcode.PacketInfo;
import app.protocol.opcode.CommandCodes;
import app.conn.core.protocol.util.ByteUtils;
import app.conn.core.protocol.util.Compression;
import app.conn.core.protocol.util.ConnLog;
import app.conn.core.state.ConnStateRegistry;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import com.wellara.conn.core.uint.UInt16;

import java.util.Arrays;
import java.util.List;

public class MsgBodyHandler extends SimpleChannelInboundHandler<PacketInfo> implements Codec {

    // Commands whose body arrives compressed.
    public static final List<UInt16> COMPRESSED_COMMANDS = Arrays.asList(CommandCodes.BATCH_SYNC);

    public final ConnStateRegistry callback;

    public MsgBodyHandler(ConnStateRegistry callback) {
        super(PacketInfo.class);
        this.callback = callback;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, PacketInfo message) {
        decodeBody(message);
        // Runs after decodeBody so later handlers see decodedBody, and runs whether or not
        // decoding succeeded.
        ctx.fireChannelRead(message);
    }

    public void decodeBody(PacketInfo message) {
        if (ByteUtils.isEmpty(message.body)) {
            return;
        }
        if (!COMPRESSED_COMMANDS.contains(message.command)) {
            return;
        }
        try {
            message.decodedBody = ByteUtils.parse(Compression.decompress(message.body));
        } catch (Exception e) {
            ConnLog.error("MsgBodyDecoder",
                    "解压消息体失败: " + message, e);
            // The exception is not rethrown, so the caller goes on to forward the packet.
            callback.post(new DecodeFailure(e, message));
        }
    }

    /**
     * Event posted to the registry that pairs the decompression or parse error with the packet
     * that caused it.
     */
    public static class DecodeFailure {

        public final Exception cause;
        public final PacketInfo packet;

        public DecodeFailure(Exception cause, PacketInfo packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }
}
