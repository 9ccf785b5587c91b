/*
 * A Source<Any?>, usable wherever a Source<*> or Source<Any?> is expected.
 */
package app.flow.operators

class TimerCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
