package com.garberex.appcompat.poplist

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

/**
 * The UI kit's popup list: a list popup over the entries' titles, shown at an anchor view.
 */
open class COUIPopupListWindow(private val context: Context) : ListPopupWindow(context) {
    private val entries = ArrayList<PopupListItem>()
    private val defaultHorizontalOffset = horizontalOffset
    private val defaultVerticalOffset = verticalOffset

    /** Sets the entries shown. */
    fun setItemList(items: List<PopupListItem>) {
        entries.clear()
        entries.addAll(items)
        setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, entries.map { it.title ?: "" }))
    }

    /** Whether a touch outside the popup closes it. */
    fun setDismissTouchOutside(dismissOnTouchOutside: Boolean) {
        isModal = dismissOnTouchOutside
    }

    /** The listener of a tap on an entry. */
    fun d0(listener: AdapterView.OnItemClickListener?) {
        setOnItemClickListener(listener)
    }

    /** Shows the popup at the anchor. */
    fun show(anchor: View) {
        anchorView = anchor
        horizontalOffset = defaultHorizontalOffset
        verticalOffset = defaultVerticalOffset
        show()
    }

    /** Shows the popup at (x, y) inside the anchor. */
    fun show(anchor: View, x: Int, y: Int) {
        anchorView = anchor
        horizontalOffset = x
        verticalOffset = y - anchor.height
        show()
    }
}
