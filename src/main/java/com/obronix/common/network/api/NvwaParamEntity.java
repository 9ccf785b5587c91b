/*
 * Base for request parameter objects. transient keeps requestUrl out of the reflected query
 * parameters.
 */
package com.obronix.common.network.api;

import com.quavatro.ingkee.network.http.param.IParamEntity;

/**
 * 请求参数基类; requestUrl 非空时直接用它, 否则由 @URLBuilder.Path 给出地址
 */
public class NvwaParamEntity implements IParamEntity {
    public transient String requestUrl;
}
