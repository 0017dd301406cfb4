/*
 * Shows the cloud message settings screen: a tip row asking the user to open notifications and
 * five message switches, all driven by CloudMessageManagerViewModel. The view model is created in
 * onCreate and the preferences are found and bound in onViewCreated. Each onResume requests a
 * refresh, and the resulting SwitchState sets every switch's enabled and checked state and the
 * tip's visibility. Turning a switch on reports it at once. Turning one off opens a dialog:
 * confirming reports the change, cancelling puts the switch back on. Page exposure, switch clicks,
 * tip events and dialog exposure are tracked through TrackManager.
 */
package com.heytap.cloud.ui

import com.heytap.cloud.R

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.widget.MessageManagerTopTipNearPreference
import com.heytap.cloud.vm.CloudMessageManagerViewModel
import com.platform.usercenter.tech_support.visit.annotation.VisitPage
import events.ManagerEvents
import notifyswitch.SwitchState
import cloud.evlato.TrackManager

@VisitPage(desc = "云服务消息管理页", pid = "ocloud_msg")
class CloudMessageManagerFragment : CloudPreferenceFragment(), OnPreferenceChangeListener {
    /**
     * The five switches share this fragment as their change listener. Each stays null if its key
     * is missing from the preference XML.
     */
    private var messageFunctionPreference: COUISwitchPreference? = null
    private var featuresPreference: COUISwitchPreference? = null
    private var assetsChangesPreference: COUISwitchPreference? = null
    private var rightsPreference: COUISwitchPreference? = null
    private var exclusiveBenefitsPreference: COUISwitchPreference? = null
    /**
     * Its visibility follows SwitchState.isShowOpenTip. Its confirm click opens the system app
     * details page.
     */
    private var topTipPreference: MessageManagerTopTipNearPreference? = null
    private var viewModel: CloudMessageManagerViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before any view exists, so onResume and bindViewModel can both rely
        // on it.
        viewModel = ViewModelProvider(this).get(
            CloudMessageManagerViewModel::class.java
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.cloud_ui_fragment_message_manager, rootKey)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the state is reloaded after returning from the app settings
        // page the tip opens.
        viewModel?.requestRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPreference()
        bindViewModel()
        TrackManager.getInstance().track(ManagerEvents.pageExposure())
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Null or non-Boolean values are accepted (true is returned) with no dialog and no
        // tracking.
        if (preference == null || newValue == null || newValue !is Boolean) {
            return true
        }
        var current: String
        // Example: sliding Features off shows the dialog and tracks "close". The method then
        // returns false, so the switch stays on until the dialog decides. Sliding it on reports at
        // once and returns true, so it flips.
        if (!newValue) {
            current = "close"
            showCloseDialog(preference as COUISwitchPreference)
        } else {
            current = "open"
            reportSwitchOn(preference as COUISwitchPreference)
        }

        // Tracked with "open" or "close" and the switch title, before any dialog outcome is known.
        TrackManager.getInstance()
            .track(
                ManagerEvents.switchClick(
                    current,
                    preference!!.title.toString()
                )
            )
        return newValue
    }

    /**
     * Sends the preference key, the new state and the displayed title to the view model.
     */
    private fun reportSwitchOn(preference: COUISwitchPreference) {
        val key = preference.key
        viewModel?.updateSwitch(key, true, preference.title.toString())
    }

    /**
     * Called only from onCloseConfirmed, after the user confirms in the dialog.
     */
    private fun reportSwitchOff(preference: COUISwitchPreference) {
        val key = preference.key
        viewModel?.updateSwitch(key, false, preference.title.toString())
    }

    private fun bindViewModel() {
        // The tip's confirm listener is attached inside this bound callback, through
        // bindTopTipClick, rather than at once.
        topTipPreference?.setBoundListener(MessageManagerTopTipNearPreference.TipBoundListener {
            bindTopTipClick(
                this
            )
        })
        val data = viewModel?.getSwitchState()
        if (data != null) {
            data.observe(
                viewLifecycleOwner,
                Observer<SwitchState?> { state: SwitchState? ->
                    if (state != null) {
                        // Tip exposure is tracked on every state with isShowOpenTip set, so each
                        // refresh that keeps the tip visible tracks it again.
                        getTopTipPreference(this)?.setVisible(state.isShowOpenTip)
                        if (state.isShowOpenTip) {
                            TrackManager.getInstance()
                                .track(ManagerEvents.openTipExposure(getString(R.string.open_notification_tips)))
                        }
                        // Enabled flags are applied to all five switches first, then checked
                        // flags.
                        getMessageFunctionPreference(this)?.setEnabled(state.isMessageFunctionEnabled)
                        getFeaturesPreference(this)?.setEnabled(state.isFeaturesEnabled)
                        getAssetsChangesPreference(this)?.setEnabled(state.isAssetsChangesEnabled)
                        getRightsPreference(this)?.setEnabled(state.isRightsEnabled)
                        getExclusiveBenefitsPreference(this)?.setEnabled(state.isExclusiveBenefitsEnabled)
                        getMessageFunctionPreference(this)?.setChecked(state.isMessageFunctionChecked)
                        getFeaturesPreference(this)?.setChecked(state.isFeaturesChecked)
                        getAssetsChangesPreference(this)?.setChecked(state.isAssetsChangesChecked)
                        getRightsPreference(this)?.setChecked(state.isRightsChecked)
                        getExclusiveBenefitsPreference(this)?.setChecked(state.isExclusiveBenefitsChecked)
                    }
                })
        }
    }

    /**
     * A key missing from the XML leaves its field null and that switch without a listener. This
     * must run before bindViewModel so the observer has preferences to update.
     */
    private fun initPreference() {
        topTipPreference =
            preferenceManager.findPreference("key_open_notification")

        messageFunctionPreference = preferenceManager
            .findPreference<COUISwitchPreference?>("key_message_function_change")
        if (messageFunctionPreference != null) {
            messageFunctionPreference!!.setOnPreferenceChangeListener(this)
        }

        featuresPreference = preferenceManager
            .findPreference<COUISwitchPreference?>("key_features")
        if (featuresPreference != null) {
            featuresPreference!!.setOnPreferenceChangeListener(this)
        }

        assetsChangesPreference = preferenceManager
            .findPreference<COUISwitchPreference?>("key_assets_changes")
        if (assetsChangesPreference != null) {
            assetsChangesPreference!!.setOnPreferenceChangeListener(this)
        }

        rightsPreference = preferenceManager
            .findPreference<COUISwitchPreference?>("key_rights_and_benefits")
        if (rightsPreference != null) {
            rightsPreference!!.setOnPreferenceChangeListener(this)
        }

        exclusiveBenefitsPreference = preferenceManager
            .findPreference<COUISwitchPreference?>("key_exclusive_benefits")
        if (exclusiveBenefitsPreference != null) {
            exclusiveBenefitsPreference!!.setOnPreferenceChangeListener(this)
        }
    }

    private fun bindTopTipClick(fragment: CloudMessageManagerFragment) {
        val topTipPreference: MessageManagerTopTipNearPreference? =
            getTopTipPreference(fragment)
        topTipPreference?.setConfirmClickListener(View.OnClickListener { view: View? ->
            onTopTipClicked(
                fragment,
                view
            )
        })
    }

    private fun onTopTipClicked(fragment: CloudMessageManagerFragment, view: View?) {
        // Opens the settings page first, then tracks the tip click with the tip text.
        fragment.openAppSettings()
        TrackManager.getInstance().track(
            ManagerEvents.openTipClick(
                fragment.getString(R.string.open_notification_tips)
            )
        )
    }

    /**
     * Builds an APPLICATION_DETAILS_SETTINGS intent with a "package:" URI for this app. Nothing
     * happens while the fragment has no activity.
     */
    private fun openAppSettings() {
        val activity: Activity? = this.activity

        if (activity != null) {
            val localIntent = Intent()
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val packageName = activity.applicationContext.packageName
            localIntent.data = Uri.parse("package:" + packageName)
            activity.startActivity(localIntent)
        }
    }

    /**
     * Matches the title against localized strings to choose the dialog message. A title matching
     * none of them yields an empty message. Example: a title equal to the assets_changes string
     * gives assets_changes_confirm_content.
     */
    private fun getChannelDesc(title: String): String {
        var channelDesc = ""
        if (title == getString(R.string.assets_changes)) {
            channelDesc = getString(R.string.assets_changes_confirm_content)
        } else if (title == getString(R.string.space_capacity)) {
            channelDesc = getString(R.string.space_capacity_confirm_content)
        } else if (title == getString(R.string.cloud_function)) {
            channelDesc = getString(R.string.cloud_function_confirm_content)
        } else if (title == getString(R.string.splendid_activity)) {
            channelDesc = getString(R.string.splendid_activity_confirm_content)
        } else if (title == getString(R.string.action_subscribe)) {
            channelDesc = getString(R.string.action_subscribe_confirm_content)
        }
        return channelDesc
    }

    /**
     * The dialog title formats the switch title into cloud_message_manager_dialog_title. Cancel
     * goes to onCloseCancelled and the positive button to onCloseConfirmed. Nothing is shown while
     * the fragment has no activity.
     */
    fun showCloseDialog(preference: COUISwitchPreference) {
        val activity: Activity? = this.activity

        if (activity != null) {
            val builder =
                COUIAlertDialogBuilder(activity)
            val title = preference.title
            builder
                .setTitle(getString(R.string.cloud_message_manager_dialog_title, title))
                .setMessage(getChannelDesc(title.toString()))
                .setNegativeButton(
                    this.getString(R.string.cloud_message_manager_cancel),
                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                        onCloseCancelled(
                            preference,
                            dialog,
                            which
                        )
                    })
                .setPositiveButton(
                    this.getString(R.string.backup_cancel_ok),
                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                        onCloseConfirmed(
                            this,
                            preference,
                            dialog,
                            which
                        )
                    })
                .show()

            // Exposure is tracked once the dialog has been shown.
            TrackManager.getInstance()
                .track(ManagerEvents.closeDialogExposure(title.toString()))
        }
    }

    companion object {
        /**
         * Accessors used by the state observer and the tip click to reach the fragment's fields.
         */
        private fun getTopTipPreference(fragment: CloudMessageManagerFragment): MessageManagerTopTipNearPreference? {
            return fragment.topTipPreference
        }

        private fun getMessageFunctionPreference(fragment: CloudMessageManagerFragment): COUISwitchPreference? {
            return fragment.messageFunctionPreference
        }

        private fun getFeaturesPreference(fragment: CloudMessageManagerFragment): COUISwitchPreference? {
            return fragment.featuresPreference
        }

        private fun getAssetsChangesPreference(fragment: CloudMessageManagerFragment): COUISwitchPreference? {
            return fragment.assetsChangesPreference
        }

        private fun getRightsPreference(fragment: CloudMessageManagerFragment): COUISwitchPreference? {
            return fragment.rightsPreference
        }

        private fun getExclusiveBenefitsPreference(fragment: CloudMessageManagerFragment): COUISwitchPreference? {
            return fragment.exclusiveBenefitsPreference
        }

        private fun onCloseCancelled(
            preference: COUISwitchPreference,
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog?.dismiss()
            // onPreferenceChange rejected the off change, so the switch is normally still on; this
            // makes sure it is.
            preference.setChecked(true)
        }

        private fun onCloseConfirmed(
            fragment: CloudMessageManagerFragment,
            preference: COUISwitchPreference,
            dialog: DialogInterface?,
            which: Int
        ) {
            // Reports the change before unchecking. The switch is set off here directly because
            // onPreferenceChange refused the change.
            fragment.reportSwitchOff(preference)
            preference.setChecked(false)
            dialog?.dismiss()
        }
    }
}
