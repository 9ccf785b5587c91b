/*
 * Server list plus its md5 field, nested under ServiceInfoModel.data.
 */
package com.obronix.common.serviceinfo.model;

import java.util.List;

public class ServiceInfoData {
    public String md5;
    public List<ServerUrlModel> servers;
}
