package com.quavatro.ingkee.network.upload.param;

import com.quavatro.ingkee.network.http.param.IParamEntity;

/**
 * 上传请求的参数实体
 */
public class ReqUploadParam implements IParamEntity {
}
