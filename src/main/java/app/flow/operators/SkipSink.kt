/*
 * Contravariance in T lets this Sink<Any?> serve as any Sink<T>.
 */
package app.flow.operators

class SkipSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
