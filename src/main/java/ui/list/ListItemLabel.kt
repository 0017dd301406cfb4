/*
 * Gives an item a title or title resource; getSummary returns title by default.
 */
package ui.list

import android.content.Context

interface ListItemLabel {
    val title: CharSequence?

    val titleRes: Int

    fun getSummary(context: Context): CharSequence? = title
}
