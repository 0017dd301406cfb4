/*
 * Shows a contact backup point as a preference row with a button, and passes user actions on that
 * row to a BackPointListener. The caller sets the backup point and listener, and onBindViewHolder
 * attaches the click, touch and long-click listeners each time the row is bound. A touch-down
 * records its coordinates in touchPosition so a later long click on the row can report where the
 * press began. A plain tap on the button reports only the backup point.
 */
package com.heytap.cloud.homepage.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardlist.COUICardListHelperShortcut
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.homepage.api.bean.CloudContactBackPoint
import listener.BackPointListener

internal class ContactHistoryButtonPreference @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.app_Preference_Category
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var mContactButton: COUIButton? = null
    private var backPoint: CloudContactBackPoint? = null
    private var mBackPointListener: BackPointListener? = null
    /**
     * Holds the x then y of the latest ACTION_DOWN, in pixels relative to the row view, truncated
     * to Int; both stay 0 until the first touch.
     */
    private val touchPosition = IntArray(2)


    private val mButtonClickListener: View.OnClickListener =
        View.OnClickListener {
            handleClick(it)
        }

    private val mLongClickListener: View.OnLongClickListener =
        View.OnLongClickListener {
            handleLongClick(it)
        }

    private val mTouchListener: View.OnTouchListener =
        View.OnTouchListener { v, event ->
            handleTouch(v, event)
        }

    /**
     * Always returns true, so the long press is consumed even when no listener is set. The group
     * id comes from backPoint, so a null backPoint gives a null id.
     */
    private fun handleLongClick(it: View?): Boolean {
        mBackPointListener?.apply {
            onBackPointLongClick(
                it,
                touchPosition[0],
                touchPosition[1],
                backPoint?.mGid,
                backPoint
            )
        }
        return true
    }

    private fun handleClick(it: View?) {
        // Does nothing without a listener; with one, a backPoint that was never set is passed as
        // null.
        mBackPointListener?.onBackPointClick(backPoint)
    }

    // Remembers the touch-down position so a long click can report where it happened
    private fun handleTouch(
        v: View?,
        event: MotionEvent
    ): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            touchPosition[0] = event.x.toInt()
            touchPosition[1] = event.y.toInt()
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // detection still runs after the position is saved.
        return false
    }

    fun setBackPoint(backPoint: CloudContactBackPoint) {
        this.backPoint = backPoint
    }

    fun setBackPointListener(backPointListener: BackPointListener?) {
        this.mBackPointListener = backPointListener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The button is looked up again on every bind because a recycled holder may hold a
        // different view.
        mContactButton = holder.itemView.findViewById(R.id.button_view)
        mContactButton?.setOnClickListener(mButtonClickListener)
        holder.itemView.setOnTouchListener(mTouchListener)
        holder.itemView.setOnLongClickListener(mLongClickListener)
        COUICardListHelperShortcut.setItemCardBackground(holder.itemView, 4)
    }

    /**
     * Returning false keeps this row from drawing a divider.
     */
    override fun drawDivider(): Boolean {
        return false
    }

    companion object

}
