/*
 * Picks the request address by precedence: a non-empty requestUrl first, then the annotation's
 * literal url.
 */
package com.obronix.common.network.api;

import android.text.TextUtils;

import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.network.builder.URLBuilder;

/**
 * 按 @URLBuilder.Path 得到请求地址: url, 或者 urlKey 在 ServiceInfo 中对应的地址
 */
public class NvwaURLBuilder implements URLBuilder {

    public static String build(NvwaParamEntity param) {
        if (!TextUtils.isEmpty(param.requestUrl)) {
            return param.requestUrl;
        }
        URLBuilder.Path path = param.getClass().getAnnotation(URLBuilder.Path.class);
        // Only an empty url() falls through to looking up urlKey.
        return !path.url().isEmpty() ? path.url() : ServiceInfoManager.getInstance().getUrl(path.urlKey());
    }
}
