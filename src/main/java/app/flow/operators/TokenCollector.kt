/*
 * Its collect needs Sink<Any?>, since Any? has no wider supertype.
 */
package app.flow.operators

class TokenCollector : Source<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
