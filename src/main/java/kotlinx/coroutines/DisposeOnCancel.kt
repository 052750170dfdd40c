/*
 * Handler that disposes the wrapped handle on every invocation, ignoring the cause.
 */
package kotlinx.coroutines

private class DisposeOnCancel(private val handle: DisposableHandle) : i_2() {
    override fun invoke(cause: Throwable?) = handle.dispose()
    override fun toString() = "DisposeOnCancel[$handle]"
}
