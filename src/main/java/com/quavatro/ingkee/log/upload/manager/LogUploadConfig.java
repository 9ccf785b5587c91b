/*
 * Immutable settings for one log upload; the fields are public final, and the getters return them
 * unchanged.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.content.Context;

/**
 * 日志上传配置：业务名、任务查询地址、结果确认地址与日志文件上传地址
 */
public class LogUploadConfig {
    /**
     * LogUploader uses this context only for its cache directory, where the temporary zip is
     * written.
     */
    public final Context context;
    public final String bizName;
    public final String statusQueryUrl;
    public final String resultUpdateUrl;
    public final String uploadUrl;

    public LogUploadConfig(Context context, String bizName, String statusQueryUrl, String resultUpdateUrl, String uploadUrl) {
        this.context = context;
        this.bizName = bizName;
        this.statusQueryUrl = statusQueryUrl;
        this.resultUpdateUrl = resultUpdateUrl;
        this.uploadUrl = uploadUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getBizName() {
        return bizName;
    }

    public String getStatusQueryUrl() {
        return statusQueryUrl;
    }

    public String getResultUpdateUrl() {
        return resultUpdateUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
