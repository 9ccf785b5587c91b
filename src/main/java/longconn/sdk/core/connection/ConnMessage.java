/*
 * Immutable pair of a received frame and its JSON body, handed to state observers for every frame
 * read; readers check json for null because the body may not parse.
 */
package longconn.sdk.core.connection;

import app.protocol.opcode.PacketInfo;

import org.json.JSONObject;

/**
 * 收到的一条消息: 协议帧和它的 JSON 内容
 */
public class ConnMessage {
    public final PacketInfo packet;
    public final JSONObject json;

    public ConnMessage(PacketInfo packet, JSONObject json) {
        this.packet = packet;
        this.json = json;
    }

    @Override
    public String toString() {
        return "ConnMessage{command=" + packet.command + ", sequence=" + packet.sequence + ", json=" + json + "}";
    }
}
