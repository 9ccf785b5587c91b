/*
 * Holds the risk server addresses; null or empty updates are ignored, so once set the list never
 * empties, and before any update it is an empty immutable list.
 */
package melravan.core.logging.config;

import longconn.sdk.core.connection.address.ServerAddress;

import java.util.Collections;
import java.util.List;

/**
 * 风控服务地址表, 由远程配置更新
 */
public class AddressRegistry {
    private static volatile List<ServerAddress> addresses = Collections.emptyList();

    public static List<ServerAddress> getAddresses() {
        return addresses;
    }

    public static void setAddresses(List<ServerAddress> list) {
        if (list != null && !list.isEmpty()) {
            addresses = list;
        }
    }
}
