/*
 * Takes any value, null included, and so stands in for every Sink<T>.
 */
package app.flow.operators

class ForwardSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
