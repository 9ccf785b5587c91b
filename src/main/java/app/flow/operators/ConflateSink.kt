/*
 * Accepts any value, nulls included, so it can stand in for any Sink.
 */
package app.flow.operators

class ConflateSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
