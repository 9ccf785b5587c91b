/*
 * Because Sink is contravariant, this Sink<Any?> also serves as Sink<Long>.
 */
package app.flow.operators

class ChannelSink : Sink<Any?> { override suspend fun push(value: Any?) { throw NullPointerException() } }
