package kotlinx.coroutines

/**
 * A [CoroutineDispatcher] whose [toString] reports "Dispatchers.Main" when it is the main dispatcher
 * and "Dispatchers.Main.immediate" when it is the immediate version of the main dispatcher.
 */
abstract class z1_2 : CoroutineDispatcher() {
    /**
     * Returns the immediate version of this dispatcher; may throw [UnsupportedOperationException].
     */
    public abstract fun A(): z1_2

    /**
     * Falls back to class name and identity hash when this is neither the main nor its immediate
     * dispatcher.
     */
    override fun toString(): String = D() ?: "$classSimpleName@$hexAddress"

    /**
     * Matches by identity, not equality, so only the exact instances get the Dispatchers names.
     */
    protected fun D(): String? {
        val main = x0_2.c()
        if (this === main) return "Dispatchers.Main"
        // A main dispatcher without an immediate version makes this return null rather than throw.
        val immediate = try {
            main.A()
        } catch (e: UnsupportedOperationException) {
            // Immediate is not supported by main dispatcher
            return null
        }
        if (this === immediate) return "Dispatchers.Main.immediate"
        return null
    }
}
