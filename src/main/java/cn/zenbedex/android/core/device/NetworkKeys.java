/*
 * String constants naming the primary and secondary network interfaces, and the keys under which
 * their netmasks, the IP list and the interface list are stored in a network info map.
 */
package cn.zenbedex.android.core.device;

/**
 * 网卡名与网卡信息表的键
 */
public class NetworkKeys {
    public static final String PRIMARY_INTERFACE = "wlan0";
    public static final String PRIMARY_NETMASK = "wlan0_netmask";
    public static final String SECONDARY_INTERFACE = "eth0";
    public static final String SECONDARY_NETMASK = "eth0_netmask";
    public static final String IP_LIST = "ip_list";
    public static final String INTERFACE_LIST = "interface_list";
}
