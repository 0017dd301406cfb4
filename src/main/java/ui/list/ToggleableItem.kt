/*
 * Exposes read-only enabled and visible flags for a list item.
 */
package ui.list

interface ToggleableItem {

    val isEnabled: Boolean

    val isVisible: Boolean
}
