/*
 * Being a Sink<Any?>, it can stand where any Sink<T> is expected.
 */
package app.flow.operators

class WindowSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
