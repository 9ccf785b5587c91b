package app.flow.operators

class ThrottleCollector : Source2<Any?> { override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() } }
