/*
 * Holds the latest host list; a null update is ignored, so readers never see null, and the array
 * starts empty.
 */
package melravan.core.engine.host;

/**
 * 远程配置下发的心跳主机列表
 */
public class HostRegistry {
    public static volatile String[] hosts = new String[0];

    public static void update(String[] newHosts) {
        if (newHosts != null) {
            hosts = newHosts;
        }
    }
}
