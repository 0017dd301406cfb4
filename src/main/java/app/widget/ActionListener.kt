/*
 * Adds to ValueListener a callback that receives an action string.
 */
package app.widget

interface ActionListener : ValueListener {
    fun onAction(action: String)
}
