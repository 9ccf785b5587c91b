/*
 * Supplies values typed Any?, fitting Source<Any?> and Source<*> slots.
 */
package app.flow.operators

class SignalCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
