/*
 * Drives a popup list of three sort options (time, size, name) and keeps the current sort type and
 * order. showAt copies the caller's state into the items, builds the popup rows from them and
 * shows the list at the anchor. A tap either flips the order of the type already selected or
 * switches to a new type in reverse order. It then closes the popup and passes the result to
 * sortListener.
 */
package com.heytap.cloud.disk.widget

import com.heytap.cloud.R

import android.content.Context
import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.ui.utils.ResourceUtils
import popup.PopListDialogFactory

/**
 * Sort popup menu: shows the sort options and reports the chosen type and order.
 */
class SortMenuController(context: Context, private var sortListener: ((SortType, SortOrder) -> Unit)?) {
    private val popList: COUIPopupListWindow = PopListDialogFactory.create(context)
    /**
     * These defaults hold only until the first showAt, which overwrites both.
     */
    private var sortType = SortType.FILE_TIME
    private var sortOrder = SortOrder.REVERSE_ORDER
    private val items = arrayListOf(
        ItemData(
            sortType, ResourceUtils.getString(R.string.cd_sort_time),
            false, false
        ),
        ItemData(SortType.FILE_SIZE, ResourceUtils.getString(R.string.cd_sort_size), false, false),
        ItemData(SortType.FILE_NAME, ResourceUtils.getString(R.string.cd_sort_name), false, false)
    )

    /**
     * Holds one row's state. sort is true when the current order is SortOrder.ORDER, and it is set
     * on every item, not only on the selected one.
     */
    class ItemData(
        val type: SortType,
        val title: String,
        var selected: Boolean,
        var sort: Boolean
    ) {
        // Compares all four fields, matching hashCode below.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ItemData) return false

            if (type != other.type) return false
            if (title != other.title) return false
            if (selected != other.selected) return false
            if (sort != other.sort) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + (if (selected) 1 else 0)
            result = 31 * result + (if (sort) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ItemData(type=$type, title=$title, selected=$selected, sort=$sort)"
        }
    }

    init {
        popList.setDismissTouchOutside(true)
        // The lambda looks items up by position, so the popup rows must stay in the same order as
        // items, which buildPopItems keeps. Tapping the current type flips it: sort true (ORDER)
        // gives REVERSE_ORDER, and false gives ORDER. Any other type starts at REVERSE_ORDER.
        popList.d0 { parent, _, position, _ ->
            if (sortType == items[position].type) {
                sortOrder =
                    if (items[position].sort) SortOrder.REVERSE_ORDER else SortOrder.ORDER
            } else {
                sortType = items[position].type
                sortOrder = SortOrder.REVERSE_ORDER
            }

            // The new state is reported, but items are not updated here; the next showAt refreshes
            // them from the caller's values.
            popList.dismiss()
            sortListener?.invoke(sortType, sortOrder)
        }
    }

    private fun buildPopItems(): List<PopupListItem> {
        val popItemBuilder = PopupListItem.Builder()
        val poplist = ArrayList<PopupListItem>()
        items.forEach {
            // Unselected rows get icon 0. A selected row in ORDER gets ic_sort_reverse, and in
            // REVERSE_ORDER it gets ic_sort_positive.
            var icon = 0
            if (it.selected) {
                icon = if (it.sort) {
                    R.drawable.ic_sort_reverse
                } else {
                    R.drawable.ic_sort_positive
                }
            }
            // One builder is reused, so reset clears the previous row's values before each build.
            popItemBuilder.reset().setTitle(it.title).setIsChecked(it.selected).setIconId(icon)
            poplist.add(popItemBuilder.build())
        }
        return poplist
    }

    private fun updateItemStates(type: SortType, sort: Boolean) {
        items.forEach {
            it.sort = sort
            it.selected = it.type == type
        }
    }

    fun showAt(anchor: View, sortType: SortType, sortOrder: SortOrder) {
        this.sortType = sortType
        this.sortOrder = sortOrder
        updateItemStates(sortType, sortOrder == SortOrder.ORDER)
        popList.setItemList(buildPopItems())
        popList.show(anchor)
    }

}
