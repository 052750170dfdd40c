/*
 * Pairs a completion result with a cancellation callback; toString shows only the result.
 */
package kotlinx.coroutines

private class CompletedWithCancellation {
    @JvmField var result: Any? = null
    @JvmField var onCancellation: ((cause: Throwable) -> Unit)? = null

    override fun toString(): String = "CompletedWithCancellation[$result]"
}
