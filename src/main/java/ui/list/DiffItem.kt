/*
 * Items count as the same when their itemId values match. Content equality and the change payload
 * are left to implementers.
 */
package ui.list

interface DiffItem {
    /**
     * 相同的id
     */
    val itemId: Int

    fun areItemsTheSame(newItem: DiffItem): Boolean = itemId == newItem.itemId

    fun areContentsTheSame(newItem: DiffItem): Boolean

    fun getChangePayload(newItem: DiffItem): Any?
}
