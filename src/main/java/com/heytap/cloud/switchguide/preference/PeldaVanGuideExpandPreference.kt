/*
 * Shows a jump-style preference row with a rotating arrow that toggles an expanded flag when the
 * row is tapped. The flag lives in this object, not in the view: onBindViewHolder copies it onto
 * the arrow each time the row is bound. Each tap flips the flag, turns the arrow, then tells the
 * registered ExpandListener.
 */
package com.heytap.cloud.switchguide.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import utils.CloudLog
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.rotateview.COUIRotateView

class PeldaVanGuideExpandPreference(context: Context, attrs: AttributeSet?) :
    COUIJumpPreference(context, attrs) {
    companion object {
        private const val TAG = "PeldaVanGuideExpandPreference"
    }

    private var rotateView: COUIRotateView? = null
    private var listener: ExpandListener? = null
    /**
     * Survives rebinding, so a recycled row shows the arrow in the last state this preference
     * held.
     */
    private var expanded = false

    private fun onIconClick(iconView: COUIRotateView, view: View) {
        CloudLog.debug(TAG, "icon click...")
        // The flag flips before the arrow and the listener are updated, so both receive the new
        // value.
        expanded = !expanded
        iconView.setExpanded(expanded)
        listener?.onExpandChanged(expanded)
    }


    fun setListener(listener: ExpandListener?) {
        this.listener = listener
    }

    /**
     * Only stores the value; the arrow shows it on the next bind, not at once.
     */
    fun setExpandedState(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        var view = holder.findViewById(R.id.expand_arrow_view)
        rotateView = if (view is COUIRotateView) view else null
        rotateView?.setExpanded(expanded)
        rotateView?.let {
            // The whole row takes the click, but only when the layout holds a COUIRotateView;
            // otherwise the row gets no listener from here.
            holder.itemView.setOnClickListener { view ->
                onIconClick(it, view)
            }
        }
    }

    interface ExpandListener {
        fun onExpandChanged(expanded: Boolean)
    }

}
