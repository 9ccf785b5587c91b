package app.flow.operators

// Receives the values a Source pushes.
interface Sink<in T> {
    /**
     * push is a suspend function, so only a coroutine or another suspend function can call it, and
     * it may hold its caller until the value is taken. Because T is in, a Sink<Any?> such as
     * ForwardSink fits any Sink<Long> parameter, for example the one LongCollector.collect takes.
     */
    suspend fun push(value: T)
}
