/*
 * Reply model whose data field holds the upload status; data stays null until it is set.
 */
package com.quavatro.ingkee.log.upload.model;

import com.wellara.core.network.model.BaseModel;

/**
 * 日志上传任务查询结果：data.status 为 1 时需要上传
 */
public class QueryStatusModel extends BaseModel {
    public Data data;

    public static class Data {
        public int status;
    }
}
