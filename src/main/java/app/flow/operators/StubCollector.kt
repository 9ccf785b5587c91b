/*
 * Fits any Source<*> slot, such as the children arrays holding sources.
 */
package app.flow.operators

class StubCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
