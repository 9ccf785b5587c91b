/*
 * Message body holder. The one-argument constructor leaves uids null for bodies not aimed at
 * particular users; the two-argument form names the receivers.
 */
package com.obronix.common.nvwaconnsdk.entity;

import com.obronix.common.baselibcomponent.base.BaseDataEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息体: 内容, 发给指定用户时带接收者
 */
public class NvwaConnMessageBodyEntity extends BaseDataEntity {
    public ArrayList<Long> uids;
    public Map<String, Object> data;

    public NvwaConnMessageBodyEntity(Map<String, Object> data) {
        this.data = data;
    }

    public NvwaConnMessageBodyEntity(ArrayList<Long> uids, Map<String, Object> data) {
        this.uids = uids;
        this.data = data;
    }
}
