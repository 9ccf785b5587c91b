/*
 * Being out in T, it can stand where Source<Any?> is expected.
 */
package app.flow.operators

class LongEmitter : Source<Long> { override suspend fun collect(sink: Sink<in Long>) { throw NullPointerException() } }
