/*
 * Its collect accepts only Sink<Any?>, since Any? has no wider supertype.
 */
package app.flow.operators

class DebounceCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
