/*
 * Callback that receives a tag and its new integer value.
 */
package app.widget

interface ValueListener {
    fun onValueChanged(tag: String, newValue: Int)
}
