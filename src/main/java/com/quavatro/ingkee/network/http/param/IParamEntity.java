package com.quavatro.ingkee.network.http.param;

/**
 * 请求参数实体的标记接口；实现类用 URLBuilder.Path 注明请求地址
 */
public interface IParamEntity {
}
