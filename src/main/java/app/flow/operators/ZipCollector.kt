/*
 * A Source<Any?> that fits children arrays typed Array<Source<*>>.
 */
package app.flow.operators

class ZipCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
