/*
 * Callers read the retry limit from getMaxRetryCount and the wait before each retry from
 * getRetryInterval.
 */
package com.quavatro.ingkee.network.http.retry;

/**
 * 重试策略：最多重试次数，以及第 i 次重试前等待的毫秒数
 */
public interface RetryStrategy {
    int getMaxRetryCount();

    long getRetryInterval(int i);
}
