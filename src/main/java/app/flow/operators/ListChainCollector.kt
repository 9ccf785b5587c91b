/*
 * Holds a nullable children array and downstream reference, null before anything assigns them.
 */
package app.flow.operators

class ListChainCollector : Source<Any?> {
    @JvmField var children: Array<Source<*>>? = null
    @JvmField var downstream: Q1O11111Q1.O1O1Q1QO11Q.Q1QQOQ111OO.Q11OQ1OOOQ_2? = null
    override suspend fun collect(sink: Sink<in Any?>) { throw NullPointerException() }
}
