/*
 * Declares four no-argument callbacks an implementer must supply: run, finish, cancel and reset.
 */
package callbacks

interface SyncCallback {
    fun run()

    fun finish()

    fun cancel()

    fun reset()
}
