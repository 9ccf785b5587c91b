package app.flow.operators

class LongEmitter : Source2<Long> { override suspend fun collect(sink: Sink<in Long>) { throw NullPointerException() } }
