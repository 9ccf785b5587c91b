/*
 * Contravariance lets this Sink<Any?> serve where a Sink<String> or Sink<Long> is needed.
 */
package app.flow.operators

class NullSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
