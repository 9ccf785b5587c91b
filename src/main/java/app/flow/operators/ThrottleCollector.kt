/*
 * Offers Any? values, so only a Sink<Any?> can collect from it.
 */
package app.flow.operators

class ThrottleCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
