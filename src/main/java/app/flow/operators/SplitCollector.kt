/*
 * A Source<Any?> whose collect must receive a Sink<Any?> argument.
 */
package app.flow.operators

class SplitCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
