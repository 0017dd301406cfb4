package app.device.compat

/**
 * Callback interface for process events.
 */
interface ProcessEventCallback {
    /**
     * Record an event.
     */
    fun recordEvent(event: String, phase: Long)

    /**
     * Report an error.
     */
    fun reportError(error: String)
}
