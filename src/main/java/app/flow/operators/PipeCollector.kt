/*
 * Supplies Any? values, so its collect needs a Sink typed Any?.
 */
package app.flow.operators

class PipeCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
