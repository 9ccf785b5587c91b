/*
 * Lookup contract from a server key to its address.
 */
package com.obronix.common.serviceinfo.api;

public interface ServiceInfoService {
    String getUrl(String key);
}
