/*
 * Retry policy whose maximum retry count is 10 and whose interval is zero for every attempt index.
 */
package com.quavatro.ingkee.network.http.retry;

public class DefaultRetryStrategy implements RetryStrategy{

	public static final int MAX_RETRY_COUNT = 10;
	
	@Override
	public int getMaxRetryCount() {
		return MAX_RETRY_COUNT;
	}

	@Override
	public long getRetryInterval(int i) {
		return 0;
	}
	
}
