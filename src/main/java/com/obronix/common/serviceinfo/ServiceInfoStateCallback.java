/*
 * Callback type with no methods, so implementing it adds no obligations.
 */
package com.obronix.common.serviceinfo;

public interface ServiceInfoStateCallback {
}
