/*
 * Immutable host and port of one server, plus parsing of a comma-separated server list.
 */
package longconn.sdk.core.connection.address;

import java.util.ArrayList;
import java.util.List;

/**
 * 长连接服务地址 host:port
 */
public class ServerAddress {
    public final String host;
    public final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * "host:port", 多个地址以逗号分隔
     */
    public static List<ServerAddress> parse(String hostAndPort) {
        List<ServerAddress> list = new ArrayList<>();
        for (String item : hostAndPort.split(",")) {
            // Each item is trimmed and split at its last colon, so "h1:80, h2:81" gives h1/80 and
            // h2/81; an item with no colon or a non-numeric port throws.
            int colon = item.trim().lastIndexOf(':');
            list.add(new ServerAddress(item.trim().substring(0, colon), Integer.parseInt(item.trim().substring(colon + 1))));
        }
        return list;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
