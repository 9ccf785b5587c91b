/*
 * Supplies Any? values, so it fits Source<Any?> and Source<*> slots.
 */
package app.flow.operators

class BufferCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
