/*
 * A Source<Any?> whose collect can only receive a Sink typed Any?.
 */
package app.flow.operators

class MapCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
