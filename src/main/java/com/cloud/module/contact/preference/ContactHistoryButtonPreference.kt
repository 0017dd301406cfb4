/*
 * A preference row that shows a button for one contact backup point and forwards user actions to a
 * ContactBackPointListener. A tap on the button asks to restore the point. A long press on the row
 * asks for more options and passes the coordinates of the last touch-down. The touch listener
 * records those coordinates before the long press fires, and because it returns false the row
 * still handles the gesture normally.
 */
package com.cloud.module.contact.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.cloud.module.contact.api.bean.CloudContactBackPoint
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.preference.COUIPreference
import contact.ContactBackPointListener

class ContactHistoryButtonPreference @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.CloudUI_Preference_Button
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Holds the x and y of the latest ACTION_DOWN, relative to the row view, for the long-press
     * callback.
     */
    private val touchPosition = IntArray(2)
    private var button: COUIButton? = null
    private var point: CloudContactBackPoint? = null
    private var listener: ContactBackPointListener? = null

    private val clickListener = View.OnClickListener {
        // Passes the current point, which is null if setPoint was never called.
        listener?.onRestore(point)
    }

    private val longClickListener = View.OnLongClickListener { v ->
        listener?.onMoreClick(v, touchPosition[0], touchPosition[1], point?.mGid, point)
        // Returning true consumes the long press, so no click follows it.
        return@OnLongClickListener true
    }

    /**
     * Only ACTION_DOWN updates the stored position. Returning false leaves the event unconsumed,
     * which lets the view still detect long presses and clicks.
     */
    private val touchListener = View.OnTouchListener { _, event: MotionEvent ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchPosition[0] = event.x.toInt()
                touchPosition[1] = event.y.toInt()
            }
            else -> {

            }
        }
        return@OnTouchListener false
    }

    fun setPoint(data: CloudContactBackPoint) {
        point = data
    }

    fun setListener(callback: ContactBackPointListener?) {
        listener = callback
    }

    override fun drawDivider(): Boolean = false

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The button is looked up on each bind. If the layout has no R.id.button view, nothing is
        // wired and the button field keeps its earlier value.
        holder.itemView.findViewById<COUIButton>(R.id.button)?.apply {
            button = this
            setOnClickListener(clickListener)
        }
        // The touch and long-press listeners go on the whole row, not on the button.
        holder.itemView.setOnTouchListener(touchListener)
        holder.itemView.setOnLongClickListener(longClickListener)
        com.garberex.appcompat.cardlist.COUICardListHelperShortcut.setItemCardBackground(holder.itemView, 4)
    }
}
