/*
 * Top-level shape of ServiceInfo JSON that Parser reads and writes.
 */
package com.obronix.common.serviceinfo.model;

public class ServiceInfoModel {
    public ServiceInfoData data;
}
