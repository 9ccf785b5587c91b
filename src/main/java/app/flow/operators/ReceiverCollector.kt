/*
 * A Source<Any?> that can sit in an Array<Source<*>> of children.
 */
package app.flow.operators

class ReceiverCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
