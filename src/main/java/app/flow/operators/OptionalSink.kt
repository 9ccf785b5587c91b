/*
 * Takes nullable values of any type, standing in for any Sink.
 */
package app.flow.operators

class OptionalSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
