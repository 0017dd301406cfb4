/*
 * Adds a top tips row to a preference screen, and the row's visibility follows the same
 * activity-scoped CloudTopTipsViewModel entity that CloudDefaultTopTipView uses. On each bind,
 * when the inflated item is a COUIDefaultTopTips, its three buttons are given internal listeners.
 * Those listeners forward clicks to optional preference click listeners and hide the preference
 * when a listener returns true.
 */
package com.heytap.cloud.operation.toptips

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import tk.TopTipsEntity

/**
 * 基于Cloud模块封装的默认TopTips Preference
 *
 */
class CloudDefaultTopTipsPreference : Preference {

    private var positiveClickListener: OnPreferenceClickListener? = null
    private var negativeClickListener: OnPreferenceClickListener? = null
    private var closeClickListener: OnPreferenceClickListener? = null

    /**
     * As in the view, a context that is not an AppCompatActivity makes this cast throw.
     */
    private val activity = context as AppCompatActivity
    private val viewModel = ViewModelProvider(activity).get(CloudTopTipsViewModel::class.java)

    init {
        // Nothing about this row is saved to shared preferences.
        isPersistent = false
        layoutResource = R.layout.base_include_top_tips_data_manager
        viewModel.entities.observe(activity) {
            updateVisibility(it)
        }
    }

    private fun updateVisibility(it: TopTipsEntity) {
        // Only visibility follows the entity here; this class sets no text or icons.
        isVisible = it.isVisible()
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        holder.itemView.apply {
            // An item inflated as any other view type gets no button wiring.
            if (this is COUIDefaultTopTips) {
                setPositiveButtonListener(positiveButtonListener)
                setNegativeButtonListener(negativeButtonListener)
                setCloseBtnListener(closeButtonListener)
            }
        }
    }

    private val positiveButtonListener: View.OnClickListener = View.OnClickListener {
        // With no listener registered the comparison is null == true, which is false, so the row
        // stays visible; it hides only on an explicit true.
        if (positiveClickListener?.onPreferenceClick(this) == true) {
            isVisible = false
        }
    }

    private val negativeButtonListener: View.OnClickListener = View.OnClickListener {
        if (negativeClickListener?.onPreferenceClick(this) == true) {
            isVisible = false
        }
    }

    private val closeButtonListener: View.OnClickListener = View.OnClickListener {
        if (closeClickListener?.onPreferenceClick(this) == true) {
            isVisible = false
        }
    }
}
