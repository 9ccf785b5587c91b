package com.quavatro.ingkee.tracker;

/**
 * 埋点配置（此处只写了调用方用到的成员，由埋点的负责方补全）
 */
public interface TrackerConfig {
    String getUid();
}
