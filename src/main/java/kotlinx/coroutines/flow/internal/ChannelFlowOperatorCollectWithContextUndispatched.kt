package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs a suspending block that hands the given collector to this operator.
 */
internal suspend fun <T> ChannelFlowOperator<T>.collectWithContextUndispatched(
    collector: FlowCollector<T>
) {
    // The block is invoked directly in the caller's coroutine, so collect runs there with no
    // dispatch.
    val block: suspend (FlowCollector<T>) -> Unit = { it -> collect(it) }
    block(collector)
}
