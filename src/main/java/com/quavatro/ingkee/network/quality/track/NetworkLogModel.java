/*
 * Carries one HTTP request's timing stages and request/response details as text. toString turns
 * the whole record into JSON; NetworkLogManager logs that JSON and then hands the object itself to
 * the tracker.
 */
package com.quavatro.ingkee.network.quality.track;

import com.quavatro.ingkee.json.Jsons;

/**
 * 一次 HTTP 请求的各阶段耗时（毫秒文本）与请求/回复信息，由 HttpEventListener 填写
 */
public class NetworkLogModel {
    /**
     * Every field is a String, so counts, byte sizes and durations are stored as text and stay
     * null until filled.
     */
    public String fetchStart;
    public String reqHost;
    public String reqPath;
    public String reqScheme;
    public String reqMethod;
    public String task;
    public String dns;
    public String conReused;
    public String secureConnect;
    public String connect;
    public String ip;
    public String block;
    public String reqStart;
    public String reqCost;
    public String totalBytesSent;
    public String reqTime;
    public String respTime;
    public String respCode;
    public String respSize;
    public String exid;
    public String resCost;
    public String req;
    public String totalBytesReceived;
    public String cost;
    public String ucost;
    public String total;

    @Override
    public String toString() {
        return Jsons.toJson(this);
    }
}
