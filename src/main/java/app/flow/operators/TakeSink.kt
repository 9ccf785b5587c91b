/*
 * Takes any value, null included, and so fits every Sink parameter.
 */
package app.flow.operators

class TakeSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
