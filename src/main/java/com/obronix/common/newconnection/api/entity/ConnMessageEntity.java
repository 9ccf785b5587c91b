/*
 * Plain data holder for an outgoing message. accept nests the receiver id in its own object, so it
 * appears as accept.id rather than as a flat field.
 */
package com.obronix.common.newconnection.api.entity;

import com.obronix.common.baselibcomponent.base.BaseDataEntity;

/**
 * 经长连接发送的消息: 接收方, 方法(或场景)和消息体
 */
public class ConnMessageEntity extends BaseDataEntity {
    public Broadcast accept;
    public String method;
    public Object body;

    public ConnMessageEntity(Broadcast accept, String method, Object body) {
        this.accept = accept;
        this.method = method;
        this.body = body;
    }

    public static class Broadcast extends BaseDataEntity {
        public String id;

        public Broadcast(String id) {
            this.id = id;
        }
    }
}
