/*
 * A Sink<Any?>, so it is usable wherever a Sink of any type is expected.
 */
package app.flow.operators

class DropSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
