/*
 * Fits a Source<*> slot, and its collect needs a Sink<Any?> argument.
 */
package app.flow.operators

class FlowCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
