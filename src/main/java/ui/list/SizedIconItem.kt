/*
 * Extends IconItem with integer width and height for the icon.
 */
package ui.list

interface SizedIconItem : IconItem {

    val width: Int

    val height: Int
}
