/*
 * Extends the switch preference so that each bind moves the pressed-state selector from the row's
 * item view onto an inner background layout. Under theme 2 it also centres that layout vertically,
 * and taps anywhere on the row go to an optional item-click listener. The listener is read from a
 * field when the tap happens, so one set after binding still takes effect.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.NearManager
import com.heytap.cloud.R

open class NearMultilevelSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearMultilevelSwitchPreferenceStyle
) : NearSwitchPreference(context, attrs, defStyleAttr) {

    override fun onBindViewHolder(paramPreferenceViewHolder: PreferenceViewHolder) {
        val nxPreferenceView = paramPreferenceViewHolder.findViewById(R.id.nx_preference)
        val preferenceStartPaddingStartViewPaddingStart = nxPreferenceView.paddingStart
        val preferenceStartPaddingEndViewPaddingEnd = nxPreferenceView.paddingEnd
        val preferenceStartPaddingTopViewPaddingTop = nxPreferenceView.paddingTop
        val preferenceStartPaddingBottomViewPaddingBottom = nxPreferenceView.paddingBottom
        super.onBindViewHolder(paramPreferenceViewHolder)

        // The bound layout must contain this view, since its background is set on every bind.
        val nxPreferenceBg = paramPreferenceViewHolder.findViewById(R.id.nx_multilevel_preference_layout_bg)
        // Under theme 2 this view must be a LinearLayout, or the cast throws.
        if (NearManager.isTheme2()) {
            (nxPreferenceBg as LinearLayout).gravity = Gravity.CENTER_VERTICAL
        }

        // This replaces any click listener the superclass bind put on the item view; with no
        // listener set, a tap does nothing here.
        paramPreferenceViewHolder.itemView.setOnClickListener {
            mOnPreferenceItemClickListener?.onPreferenceItemClick(it)
        }

        // The selector background is drawn by the inner layout instead of the item view
        paramPreferenceViewHolder.itemView.background = null
        nxPreferenceBg.setBackgroundResource(R.drawable.nx_preference_bg_selector)
    }

    private var mOnPreferenceItemClickListener: OnPreferenceItemClickListener? = null

    /**
     * Only one listener is kept, and each call overwrites the previous one.
     */
    fun setOnPreferenceItemClickListener(listener: OnPreferenceItemClickListener) {
        mOnPreferenceItemClickListener = listener
    }

    interface OnPreferenceItemClickListener {
        fun onPreferenceItemClick(view: View)
    }
}
