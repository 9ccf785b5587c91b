package app.flow.operators

// A source that pushes its values into the given sink.
interface Source<out T> {
    /**
     * Sink is contravariant in T, so a Sink<T> parameter keeps T in an out position. That is why a
     * Source<Long> such as LongEmitter can stand wherever a Source<Any?> or Source<*> is
     * expected, as in the children arrays. Overrides that write the parameter as Sink<in T> name
     * the same type, because Sink already declares in.
     */
    suspend fun collect(sink: Sink<@UnsafeVariance T>)
}
