/*
 * Declares the same four no-argument callbacks as SyncCallback, as a separate interface.
 */
package callbacks

interface SyncListener {
    fun run()

    fun finish()

    fun cancel()

    fun reset()
}
