/*
 * Supplies a sort order and a description. By default, getDescription ignores the context and
 * returns descriptionText.
 */
package ui.list

import android.content.Context

interface DescribedItem {
    /**
     * 排序
     */
    val order: Int
    /**
     * 单条描述
     */
    val descriptionText: CharSequence?

    fun getDescription(context: Context): CharSequence? = descriptionText
}
