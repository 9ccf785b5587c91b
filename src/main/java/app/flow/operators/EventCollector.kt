/*
 * A Source<Any?> that fits the children arrays typed Array<Source<*>>.
 */
package app.flow.operators

class EventCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
