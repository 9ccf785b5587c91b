/*
 * Offers non-null Any values; collect also accepts a Sink<Any?> argument.
 */
package app.flow.operators

class ObjectCollector : Source<Any> { override suspend fun collect(sink: Sink<in Any>) { throw NullPointerException() } }
