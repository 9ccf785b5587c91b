/*
 * Its collect takes only Sink<Any?>, as nothing is wider than Any?.
 */
package app.flow.operators

class ReduceCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
