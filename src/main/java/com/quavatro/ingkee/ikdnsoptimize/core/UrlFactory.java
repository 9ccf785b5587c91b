/*
 * Single-method source of the config fetch URL, read through get().
 */
package com.quavatro.ingkee.ikdnsoptimize.core;

/**
 * 提供 DNS 优化配置的拉取地址
 */
public interface UrlFactory {
    String get();
}
