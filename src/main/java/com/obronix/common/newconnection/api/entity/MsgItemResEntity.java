/*
 * Plain data holder for one pushed message item, as delivered to ConnMsgListener.onHandleMessage.
 */
package com.obronix.common.newconnection.api.entity;

import com.obronix.common.baselibcomponent.base.BaseDataEntity;

/**
 * 推送消息 ms[] 中的一条
 */
public class MsgItemResEntity extends BaseDataEntity {
    public String liveid;
    public String type;
    public String content;
}
