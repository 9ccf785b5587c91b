/*
 * Holds one tracking event. Each Gson SerializedName fixes the JSON key, so renaming a Java field
 * keeps the wire format, while editing an annotation value changes it. All values except info are
 * strings, so times, ids and sequence numbers travel as text. Instances are pooled.
 */
package com.quavatro.inke.base.track;

import com.google.gson.annotations.SerializedName;

/**
 * 一条埋点，上报时按字段名序列化为一行JSON，字段名与Flutter端传入的键一致
 */
public class TrackData {
    @SerializedName("md_einfo")
    public Object info;
    @SerializedName("md_session")
    public String session;
    @SerializedName("md_etime")
    public String when;
    @SerializedName("md_mod")
    public String mod;
    @SerializedName("md_eid")
    public String eventId;
    @SerializedName("md_etype")
    public String type;
    @SerializedName("logid")
    public String logId;
    @SerializedName("md_path")
    public String path;
    @SerializedName("md_userid")
    public String userId;
    @SerializedName("seq")
    public String seq;
    @SerializedName("md_chk")
    public String chk;

    /**
     * 回收前清空，池中取出的对象不带旧数据
     */
    public void recycle() {
        info = null;
        session = null;
        when = null;
        mod = null;
        eventId = null;
        type = null;
        logId = null;
        path = null;
        userId = null;
        seq = null;
        chk = null;
    }
}
