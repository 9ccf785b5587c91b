/*
 * Supplies nullable values of any type to a Sink typed Any?.
 */
package app.flow.operators

class ValueCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
