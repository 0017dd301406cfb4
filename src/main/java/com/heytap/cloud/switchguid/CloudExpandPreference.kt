/*
 * A jump-style preference row with a rotating arrow; clicking the row toggles an expanded flag.
 * The flag is stored in the preference and reapplied to the arrow on each bind, so it survives
 * view recycling. Each toggle is reported to the optional OnExpandListener.
 */
package com.heytap.cloud.switchguid

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.rotateview.COUIRotateView
import logging.Logger

class CloudExpandPreference @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) :
    COUIJumpPreference(context, attributeSet) {

    private var expanded = false
    private var rotateView: COUIRotateView? = null
    private var expandListener: OnExpandListener? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // If the layout lacks this view or it has another type, rotateView stays null and no click
        // listener is set, so the row cannot toggle.
        rotateView = holder.findViewById(R.id.coui_rotate_arrow_view) as? COUIRotateView
        rotateView?.setExpanded(expanded)
        rotateView?.let { iconView ->
            holder.itemView.setOnClickListener { onIconClick(iconView, it) }
        }
    }

    private fun onIconClick(rotateView: COUIRotateView, view: View) {
        Logger.d(TAG, "icon click...")
        // A click flips the state (false to true, say), rotates the arrow to match, and only then
        // tells the listener.
        expanded = !expanded
        rotateView.setExpanded(expanded)
        expandListener?.onExpandChanged(expanded)
    }

    interface OnExpandListener {
        fun onExpandChanged(expanded: Boolean)
    }

    fun setExpandListener(listener: OnExpandListener?) {
        this.expandListener = listener
    }

    fun setExpanded(expanded: Boolean) {
        // This only stores the flag: the arrow changes on the next bind, and the listener is not
        // called.
        this.expanded = expanded
    }

    companion object {
        private const val TAG = "CloudExpandPreference"
    }
}
