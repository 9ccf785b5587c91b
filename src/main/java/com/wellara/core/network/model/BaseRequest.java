/*
 * Mutable holder for one HTTP call; IKNetworkManager reads reqUrl and hands the whole object to
 * RequestBodyConvert to build the POST body.
 */
package com.wellara.core.network.model;

import com.wellara.core.network.IKNetworkManager;

import java.util.Map;

/**
 * 一次请求：地址、方法、请求体的构造方式与请求体内容
 */
public class BaseRequest {
    public String reqUrl;
    public IKNetworkManager.REQ_TYPE reqType;
    public IKNetworkManager.BUILD_TYPE buildType;
    public Map<String, Object> reqBody;
}
