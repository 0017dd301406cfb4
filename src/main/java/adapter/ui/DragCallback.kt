/*
 * Gives drag and swipe callbacks a base that does nothing: every enabled flag returns false and
 * every hook has an empty body. Only isDragEnabled and the item hooks are open to overriding.
 */
package adapter.ui

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class DragCallback {
    open val isDragEnabled get() = false
    val isLongPressDragEnabled get() = false
    val isSwipeEnabled get() = false

    open fun onItemSelected(holder: RecyclerView.ViewHolder) { }
    open fun onItemReleased(holder: RecyclerView.ViewHolder) { }

    open fun onItemDropped(holder: RecyclerView.ViewHolder) { }

    open fun onItemRecycled(holder: RecyclerView.ViewHolder) { }

    open fun onItemDraw(c: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) { }

    open fun onItemSwiped(holder: RecyclerView.ViewHolder) { }

    open fun onItemMove(fromViewHolder: RecyclerView.ViewHolder, toViewHolder: RecyclerView.ViewHolder) { }

    /**
     * Final and empty, so neither startDrag nor attachTo has any effect through this class.
     */
    fun startDrag(holder: BaseViewHolder) { }

    fun attachTo(recyclerView: RecyclerView) { }
}
