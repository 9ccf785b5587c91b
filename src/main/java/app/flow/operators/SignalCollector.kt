package app.flow.operators

class SignalCollector : Source2<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
