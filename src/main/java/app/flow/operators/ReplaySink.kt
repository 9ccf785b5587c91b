/*
 * As a Sink<Any?>, it is usable where any Sink<T> is expected.
 */
package app.flow.operators

class ReplaySink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
