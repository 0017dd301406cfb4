/*
 * Applies several switch states in one call, with optional per-switch results.
 */
package peldavan

interface BatchSwitchable {

    fun setBatchSwitch(
        switchStateMap: Map<String, Int>,
        listener: SwitchResultListener?,
        isNeedReport: Boolean = true
    )

}
