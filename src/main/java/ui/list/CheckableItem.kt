/*
 * Exposes a read-only checked state for a selectable list item.
 */
package ui.list

interface CheckableItem {

    val isChecked: Boolean

}
