/*
 * Implements the service interface by delegating every lookup to the ServiceInfoManager singleton.
 */
package com.obronix.common.serviceinfo.impl;

import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.api.ServiceInfoService;

public class ServiceInfoServiceImpl implements ServiceInfoService {
    @Override
    public String getUrl(String key) {
        return ServiceInfoManager.getInstance().getUrl(key);
    }
}
