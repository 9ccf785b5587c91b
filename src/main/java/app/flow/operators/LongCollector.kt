/*
 * Source<Long>: fits Source<Any?> slots; collect takes a Sink<Long> or Sink<Any?>.
 */
package app.flow.operators

class LongCollector : Source<Long> { override suspend fun collect(sink: Sink<in Long>) { throw NullPointerException() } }
