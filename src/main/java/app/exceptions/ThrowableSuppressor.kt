/*
 * Attaches the second throwable to the first as a suppressed exception.
 */
package app.exceptions

import platform.Suppressor

open class ThrowableSuppressor: Suppressor() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
