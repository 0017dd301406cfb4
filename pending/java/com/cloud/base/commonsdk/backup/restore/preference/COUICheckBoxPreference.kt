/*
 * Renders a preference row that shows either a checkbox or a clickable state icon in the same
 * slot, and keeps a Boolean checked value. Binding looks up both views, sets their click flags,
 * reapplies the stored visibility flag and then pushes isChecked into the checkbox.
 * updateStateVisibility may run before or after binding, because it records the flag and touches
 * only views that already exist. A click flips isChecked only when the change listener accepts the
 * new value, and the setter then notifies dependents and refreshes the row.
 */
package com.cloud.base.commonsdk.backup.restore.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.preference.COUIPreference
import logging.Logger
import popup.TipWindow
import tips.ToolTipWindow

/**
 * A preference type that provides a two-state selection option, which is controlled by COUICheckBox.
 *
 */
class COUICheckBoxPreference @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyle: Int = 0, defStyleRes: Int = R.style.COUICheckBoxPreference
) : COUIPreference(context, attrs, defStyle, defStyleRes) {
    private var checkBox: COUICheckBox? = null
    private var stateView: View? = null
    private var tipText: CharSequence? = null
    /**
     * Kept across rebinds so a recycled row shows the same view; false shows the checkbox and
     * hides the icon.
     */
    private var stateVisible = false

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        stateView = holder.findViewById(R.id.iv_backup_applayout_state)
        stateView?.isClickable = true
        stateView?.isEnabled = true
        stateView?.setOnClickListener {
            showTip(it)
        }
        // Runs after the click setup above, so a hidden icon ends up non-clickable despite the
        // true set just before.
        updateStateVisibility(stateVisible)
        checkBox = holder.findViewById(android.R.id.checkbox) as? COUICheckBox
        // The checkbox is fetched anew on each bind, so its state is rewritten from isChecked
        // every time.
        checkBox?.state = if (isChecked) 2 else 0
        com.garberex.appcompat.cardlist.COUICardListHelperShortcut.setItemCardBackground(holder.itemView, com.garberex.appcompat.cardlist.COUICardListHelperShortcut.getPositionInGroup(this))
        Logger.d(TAG, stateView.toString())
    }

    override fun onClick() {
        super.onClick()
        val newValue = !isChecked
        // If the listener returns false, the value stays as it was and no notification fires.
        if (callChangeListener(newValue)) {
            isChecked = newValue
        }
    }

    fun showTip(view: View) {
        // With no tip text, tapping the icon shows nothing.
        val tip = tipText ?: return
        val builder: TipWindow = ToolTipWindow(view.context, 1)
        builder.setMessage(tip)
        builder.setDismissOnTouchOutside(true)
        builder.anchorAndShow(view, 4)
    }

    fun updateStateVisibility(isShow: Boolean) {
        stateVisible = isShow
        stateView?.visibility = if (stateVisible) View.VISIBLE else View.GONE
        checkBox?.visibility = if (stateVisible) View.GONE else View.VISIBLE
        stateView?.isClickable = isShow
        Logger.d(TAG, stateVisible.toString())
    }

    /**
     * Sets the checked state of this Preference.
     *
     * @param checked The checked state of this Preference.
     */
    var isChecked: Boolean = false
        set(checked) {
            // Assigning the current value again is a no-op, so no dependency or change
            // notification is sent.
            if (field != checked) {
                field = checked
                notifyDependencyChange(shouldDisableDependents())
                notifyChanged()
            }
        }

    companion object {
        private const val TAG = "COUICheckBoxPreference"
    }
}
