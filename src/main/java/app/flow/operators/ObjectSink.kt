/*
 * Accepts values of any type, so it fits every Sink<T> parameter.
 */
package app.flow.operators

class ObjectSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
