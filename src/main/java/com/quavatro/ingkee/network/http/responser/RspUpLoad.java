/*
 * Upload response parser that accepts any non-null body after logging it. It keeps its request
 * parameters in a separate reqUploadParam field.
 */
package com.quavatro.ingkee.network.http.responser;

import android.util.Log;

import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import org.json.JSONObject;

/**
 * <b>类描述：</b>上传返回解析
 */
public class RspUpLoad extends BaseInkeResponser {

    public ReqUploadParam reqUploadParam;

    public ReqUploadParam getReqUploadParam() {
        return reqUploadParam;
    }

    @Override
    public boolean parserBody(String result, JSONObject jsonObject) {
        Log.d("IKNetwork","result: " +result +" jsonObject: " +jsonObject );
        return result != null;
    }

    public void setReqUploadParam(ReqUploadParam reqUploadParam) {
        this.reqUploadParam = reqUploadParam;
    }

    @Override
    public ReqUploadParam getParamEntity() {
        return reqUploadParam;
    }
}
