/*
 * Plain public-field holder for the common reply status and message.
 */
package com.wellara.core.network.model;

/**
 * 服务端通用回复：dm_error 为 0 表示成功，error_msg 为错误描述
 */
public class BaseModel {
    public int dm_error;
    public String error_msg;
}
