/*
 * Lets the user drag preference rows up and down in a RecyclerView backed by a
 * PreferenceGroupAdapter. Long-press drag is off, so a drag begins only when a caller starts one
 * on the ItemTouchHelper. When a row is picked up, onSelectedChanged stores its view and scales
 * and lifts it. Each accepted onMove swaps the two preferences' order values and reports the pair
 * through onItemMoved. When the state returns to idle, the stored view is animated back and
 * cleared. selectedView and both animator sets are shared across these callbacks, and any running
 * set is cancelled before a new one starts.
 */
package com.heytap.cloud.ui.callback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.preference.Preference
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import utils.CloudLog

/**
 * adapterProvider is called on every move, so onMove always reads the adapter in use at that
 * moment.
 */
class CloudItemTouchHelperCallback(
    @SuppressLint("RestrictedApi") private val adapterProvider: () -> PreferenceGroupAdapter,
    private val onItemMoved: (Preference, Preference) -> Unit,
) : ItemTouchHelper.Callback() {

    private val logTag = "CloudDataEditOrderTouchHelperCallback"
    /**
     * Set when a row is picked up and cleared when it is dropped; onMove uses it for feedback on
     * each swap.
     */
    private var selectedView: View? = null

    private var scaleUpAnimator: AnimatorSet? = null
    private var scaleDownAnimator: AnimatorSet? = null

    /**
     * Allows only vertical drag and gives zero swipe directions, so rows cannot be swiped.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ) = makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    @SuppressLint("RestrictedApi")
    override fun onMove(
        rv: RecyclerView,
        vh: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        CloudLog.debug(logTag, "onMove")
        val adapter = adapterProvider()
        // A position with no preference behind it rejects the move.
        val moved = adapter.getItem(vh.bindingAdapterPosition) ?: return false
        val replace = adapter.getItem(target.bindingAdapterPosition) ?: return false
        // Rows under different parent groups or with different view types never swap, so a row
        // cannot be dragged into another group.
        if (moved.parent !== replace.parent || vh.itemViewType != target.itemViewType) {
            return false
        }
        // Swaps the order values, for example 3 and 5 become 5 and 3, then passes the moved and
        // replaced preferences to onItemMoved.
        val tmp = moved.order
        moved.order = replace.order
        replace.order = tmp
        selectedView?.performHapticFeedback(302, 0)
        onItemMoved(moved, replace)
        return true
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping is not supported.
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        CloudLog.debug(logTag, "onSelectedChanged: actionState: $actionState, " +
                "viewHolder: ${viewHolder == null}")

        // Picking a row up scales it to 1.03 and raises its elevation from 0 to 16 over 300 ms.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            CloudLog.error(logTag, "!IDLE")
            val view = viewHolder.itemView

            selectedView = view

            // Both sets are cancelled so they never animate the same properties at the same time.
            scaleUpAnimator?.cancel()
            scaleDownAnimator?.cancel()

            scaleUpAnimator = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.03f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.03f),
                    ObjectAnimator.ofFloat(view, "elevation", 0f, 16f),
                )
                duration = 300
                interpolator = PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f) // 自定义曲线
            }.also {
                it.start()
            }

            view.performHapticFeedback(302, 0)
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && selectedView != null) {
            CloudLog.error(logTag, "IDLE")
            selectedView?.let { view ->
                scaleUpAnimator?.cancel()
                scaleDownAnimator?.cancel()

                scaleDownAnimator = AnimatorSet().apply {
                    // Starts from the view's current values, so a drop during the scale-up returns
                    // smoothly, for example from 1.01 to 1.
                    playTogether(
                        ObjectAnimator.ofFloat(view, View.SCALE_X, view.scaleX, 1f),
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, view.scaleY, 1f),
                        ObjectAnimator.ofFloat(view, "elevation", view.elevation, 0f),
                    )
                    duration = 400
                    interpolator = PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f)

                    addListener(HapticFeedbackAnimatorListener(view))
                }.also {
                    it.start()
                }

                // Cleared so a later idle callback with nothing selected does nothing.
                selectedView = null
            }
        }
    }


    /**
     * Gives feedback when the scale-down ends. Animator also calls onAnimationEnd after cancel, so
     * a new pick-up that cancels it triggers this too.
     */
    class HapticFeedbackAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.performHapticFeedback(302, 0)
        }
    }
}
