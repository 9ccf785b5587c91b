/*
 * Fits children arrays, since every Source<Any?> is also a Source<*>.
 */
package app.flow.operators

class MergeCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
