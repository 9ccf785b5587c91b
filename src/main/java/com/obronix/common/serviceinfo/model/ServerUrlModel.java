/*
 * One key-to-address pair from the ServiceInfo server list.
 */
package com.obronix.common.serviceinfo.model;

public class ServerUrlModel {
    public String key;
    public String url;
}
