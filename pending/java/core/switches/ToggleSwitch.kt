/*
 * Abstract BaseSwitch subclass adding a mutable enabled flag that starts true.
 */
package core.switches

internal abstract class ToggleSwitch : BaseSwitch() {
    var isEnabled: Boolean = true
}
