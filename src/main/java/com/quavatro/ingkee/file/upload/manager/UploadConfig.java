/*
 * Immutable holder for the upload endpoint; a null URL makes every upload fail with
 * ERROR_NOT_INIT.
 */
package com.quavatro.ingkee.file.upload.manager;

/**
 * 上传配置：上传服务地址
 */
public class UploadConfig {
    public final String uploadUrl;

    public UploadConfig(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
