/*
 * Offers values typed Any?, so callers must hand it a Sink<Any?>.
 */
package app.flow.operators

class FilterCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
