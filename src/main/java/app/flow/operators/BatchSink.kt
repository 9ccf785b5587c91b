/*
 * Takes values of any type, so it fits every Sink<T> slot.
 */
package app.flow.operators

class BatchSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
