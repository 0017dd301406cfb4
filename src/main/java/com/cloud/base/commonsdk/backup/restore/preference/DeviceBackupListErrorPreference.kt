/*
 * Shows the error row of the device backup list: an animation picked by night mode, a title, and
 * an action view. When the network is connected, the title reads as an empty-list placeholder;
 * otherwise it reads as a no-network placeholder. The action view is shown only when offline, and
 * tapping it opens the system Wi-Fi settings. onBindViewHolder caches the three views from the
 * bound item and then calls refreshContent, which works only on those cached fields, so
 * refreshContent has no views to update until the first bind.
 */
package com.cloud.base.commonsdk.backup.restore.preference

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.oplus.anim.EffectiveAnimationView
import ui.darkmode.DarkModeUtils
import ui.layout.ViewStyler

class DeviceBackupListErrorPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Cached by onBindViewHolder from the bound item view; each stays null until a bind has run.
     */
    private var animationView: EffectiveAnimationView? = null
    private var titleView: TextView? = null
    private var actionView: TextView? = null

    init {
        layoutResource = R.layout.device_recover_list_error_item
    }

    private fun openWifiSettings(view: View) {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        view.context.startActivity(intent)
    }

    fun refreshContent() {
        if (DarkModeUtils.isNightMode(animationView?.context)) {
            animationView?.setAnimation("no_network_connection_night.json")
        } else {
            animationView?.setAnimation("no_network_connection.json")
        }
        animationView?.playAnimation()

        val isConnected = NetworkUtil.isNetworkConnected(titleView?.context)
        // Connected: the title shows no_content_place_holder and the action is GONE; offline:
        // no_network_place_holder with the action VISIBLE.
        titleView?.setText(if (isConnected) R.string.no_content_place_holder else R.string.no_network_place_holder)
        actionView?.setVisibility(if (isConnected) View.GONE else View.VISIBLE)
        ViewStyler.applyDefaultWrap(actionView)
        actionView?.setOnClickListener {
            openWifiSettings(it)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.itemView?.let {
            it.isClickable = false

            animationView = holder.itemView.findViewById(R.id.error_animation)
            titleView = holder.itemView.findViewById(androidx.constraintlayout.widget.R.id.title)
            actionView = holder.itemView.findViewById(R.id.set_new_wifi)
        }
        refreshContent()
    }

}
