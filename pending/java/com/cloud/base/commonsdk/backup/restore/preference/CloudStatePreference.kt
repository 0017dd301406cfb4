/*
 * Renders a preference row with an optional state icon that shows a dismissable tooltip with the
 * stored text when tapped. setTipText stores the text and shows the icon only for non-null text.
 * onBindViewHolder re-fetches the icon, wires its click and reapplies the stored flag, so both
 * call orders end in the same visible state.
 */
package com.cloud.base.commonsdk.backup.restore.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.garberex.appcompat.preference.COUIPreference
import logging.Logger
import popup.TipWindow
import tips.ToolTipWindow

class CloudStatePreference @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyle: Int = 0, defStyleRes: Int = R.style.COUIStatePreference
) : COUIPreference(context, attrs, defStyle, defStyleRes) {

    private var ivState: View? = null
    private var stateInfo: CharSequence? = null
    /**
     * Starts true, so a row bound before any setTipText call shows the icon, though tapping it
     * shows nothing while stateInfo is null.
     */
    private var stateVisible = true

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        ivState = holder.findViewById(R.id.iv_backup_applayout_state)
        ivState?.isClickable = true
        ivState?.isEnabled = true
        ivState?.setOnClickListener {
            showTip(it)
        }
        updateStateVisibility(stateVisible)
    }

    private fun showTip(view: View) {
        val tip = stateInfo ?: return
        val builder: TipWindow = ToolTipWindow(view.context, 1)
        builder.setMessage(tip)
        builder.setDismissOnTouchOutside(true)
        builder.anchorAndShow(view, 4)
    }

    fun updateStateVisibility(isShow: Boolean) {
        stateVisible = isShow
        ivState?.visibility = if (stateVisible) View.VISIBLE else View.GONE
        // A hidden icon is also made non-clickable, overriding the true set during binding.
        ivState?.isClickable = isShow
        Logger.d(TAG, stateVisible.toString())
    }

    fun setTipText(content: CharSequence?) {
        stateInfo = content
        updateStateVisibility(content != null)
    }

    companion object {
        private const val TAG = "CloudStatePreference"
    }
}
