/*
 * Shows feature switches from FeatureViewModel as preferences and sends taps to each item's
 * callback, asking for confirmation before a feature is turned off. onViewCreated gets the
 * ProfileProvider and view model, finds the two fixed preferences, then observes the items. When
 * the feature group is empty, an emission builds the preferences; otherwise the existing ones are
 * updated by key. Change listeners return false, so a switch only moves when items are applied.
 * The open confirm dialog is kept in a field so a new one replaces the old one and onDestroyView
 * can dismiss it.
 */
package com.heytap.cloud.ui

import com.heytap.cloud.R

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloud.router.service.ProfileProvider
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.vm.FeatureViewModel
import xj.SwitchItem
import logging.Logger
import router.ServiceLocator
import ui.darkmode.DarkModeUtils
import utils.AppResUtils
import utils.ClickUtils
import utils.ScreenUtils
import com.heytap.cloud.ui.utils.ToastUtils

class FeatureFragment : CloudPreferenceFragment() {
    /**
     * Fixed switch at the top of the screen. It takes over the item whose type is 1 instead of a
     * new preference being added for that item.
     */
    private var firstGroupPreference: COUISwitchPreference? = null
    /**
     * Holds the preferences for all items not of type 1. Its preference count decides between
     * building and updating in onFeaturesChanged.
     */
    private var featureGroup: COUIPreferenceCategory? = null
    /**
     * Dialog from the last showConfirmDialog call. dismissDialog sets it to null only if it was
     * still showing.
     */
    private var dialog: AlertDialog? = null
    private var viewModel: FeatureViewModel? = null
    private var profileProvider: ProfileProvider? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.cloud_ui_fragment_feature_preferences, rootKey)
    }

    /**
     * On large screens in dark mode the list gets the screen background color; otherwise it keeps
     * what super produced.
     */
    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView: RecyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        val config = resources.configuration
        if (ScreenUtils.isLargeScreen(config)) {
            if (DarkModeUtils.getDarkModeStatus()) {
                recyclerView.setBackgroundColor(AppResUtils.getColor(R.color.coui_component_screen_bg))
            }
        }
        return recyclerView
    }

    override fun onDestroyView() {
        dismissDialog()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onFeaturesChanged treats a null provider as having no observer to notify.
        profileProvider = ServiceLocator.getInstance().getService(ProfileProvider::class.java)
        viewModel = ViewModelProvider(this).get(
            FeatureViewModel::class.java
        )
        // Must run before observeFeatures so the fixed preferences are found before any items are
        // applied to them.
        initFeaturePreferences()
        observeFeatures()
    }

    private fun initFeaturePreferences() {
        firstGroupPreference =
            findPreference<COUISwitchPreference?>("first_group")
        featureGroup =
            findPreference<COUIPreferenceCategory?>("feature_group")
    }

    private fun observeFeatures() {
        viewModel?.refresh()
        val data = viewModel?.items
        if (data != null) {
            // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so item
            // updates never reach preferences of a dead view.
            data.observe(viewLifecycleOwner, Observer { items -> onFeaturesChanged(this, items) })
        }
    }

    /**
     * A new switch is always created. For type 1 it is set aside, and the fixed top switch takes
     * the item's key, title and state. Every other item is appended to the feature group in list
     * order.
     */
    private fun addFeaturePreference(item: SwitchItem) {
        var preference = COUISwitchPreference(requireContext())
        preference.setKey(item.key)
        preference.setTitle(item.title)
        preference.setChecked(item.isOpen)

        // The first item reuses the fixed preference at the top instead of the new one
        if (item.type == 1) {
            firstGroupPreference?.setKey(item.key)
            firstGroupPreference?.setTitle(item.title)
            firstGroupPreference?.setChecked(item.isOpen)
            preference = firstGroupPreference!!
        } else {
            featureGroup?.addPreference(preference)
        }
        // updateFeaturePreference replaces this listener with one holding the newer item, so taps
        // use the latest item.
        preference.setOnPreferenceChangeListener(
            Preference.OnPreferenceChangeListener { pref, newValue ->
                onSwitchPreferenceChange(
                    this,
                    item,
                    pref,
                    newValue
                )
            })
    }

    /**
     * Finds the existing preference by key in the feature group, or uses the fixed top switch for
     * type 1. An item whose key is not in the group is skipped, so items that appear after the
     * first build get no row. Title and checked state are written only when they differ.
     */
    private fun updateFeaturePreference(item: SwitchItem) {
        var preference: COUISwitchPreference? = null
        if (item.type == 1) {
            val first = firstGroupPreference
            if (first != null) {
                // The top switch is matched by type rather than key, so it takes the newer key
                // here.
                first.setKey(item.key)
                preference = first
            }
        } else {
            preference = featureGroup?.findPreference<COUISwitchPreference?>(item.key)
        }
        if (preference != null) {
            preference.setOnPreferenceChangeListener(
                Preference.OnPreferenceChangeListener { pref, newValue ->
                    onSwitchPreferenceChange(
                        this,
                        item,
                        pref,
                        newValue
                    )
                })
            if (preference.getTitle() != item.title) {
                preference.setTitle(item.title)
            }

            if (preference.isChecked() != item.isOpen) {
                preference.setChecked(item.isOpen)
            }
        }
    }

    /**
     * Runs on each tap. A fast double tap or a failed network check only logs. For an open item,
     * turning it off goes through the confirm dialog. For a closed item, the callback is told
     * right away with isChecked true.
     */
    private fun onFeatureSwitchChanged(preference: COUISwitchPreference, featureItem: SwitchItem) {
        if (!ClickUtils.isFastDoubleClick() && ToastUtils.checkNetwork(null, R.string.backup_network_error)) {
            if (featureItem.isOpen) {
                // The logged toggleOn value is the requested state, the opposite of isOpen.
                Logger.info(TAG, "changeSwitchStatus toggleOn = " + !featureItem.isOpen + " key = " + featureItem.title)
                // 第一项的确认文案不一样
                val messageResId: Int = if ((featureItem.type == 1)) {
                    R.string.close_vip_service_confirm_message
                } else R.string.close_service_confirm_message
                val message: String? = getString(messageResId)
                showConfirmDialog(preference, featureItem, message)
            } else {
                val callback: SwitchChangeCallback? = featureItem.callback
                if (callback != null) {
                    callback.onSwitchChange(featureItem, true, true)
                }
            }
        } else {
            Logger.info(TAG, "onSwitchChange    toggleOn = " + !featureItem.isOpen + "key = " + featureItem.title)
        }
    }

    private fun showConfirmDialog(
        preference: COUISwitchPreference,
        item: SwitchItem,
        message: String?
    ) {
        // Dismisses any earlier dialog first, so the field tracks only the newest one.
        dismissDialog()
        dialog = createConfirmDialog(
            requireActivity(),
            message,
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                onConfirmCloseServices(
                    this,
                    item,
                    dialog,
                    which
                )
            },
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                onKeepServices(
                    this,
                    dialog,
                    which
                )
            })
    }

    /**
     * A dialog already closed by its buttons is not showing, so it stays referenced until the next
     * call.
     */
    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing()) {
            dialog?.dismiss()
            dialog = null
        }
    }

    private fun createConfirmDialog(
        context: Activity,
        message: String?,
        negativeListener: DialogInterface.OnClickListener,
        positiveListener: DialogInterface.OnClickListener
    ): AlertDialog {
        // setCancelable(false) means back or outside taps do not close it; the user must choose a
        // button. show() displays the dialog and returns it.
        return CloudCommonDialogHelper.createDialogBuilder(context)
            .setTitle(message)
            .setNegativeButton(context.getString(R.string.close_all), negativeListener)
            .setPositiveButton(context.getString(R.string.keep_all), positiveListener)
            .setCancelable(false).show()
    }

    /**
     * isChecked is the requested switch state. Both calls in this file pass true as the third
     * argument.
     */
    fun interface SwitchChangeCallback {
        fun onSwitchChange(item: SwitchItem?, isChecked: Boolean, ajax: Boolean)
    }

    companion object {
        private const val TAG = "FeatureFragment"

        private fun onSwitchPreferenceChange(
            fragment: FeatureFragment,
            item: SwitchItem,
            preference: Preference?,
            newValue: Any?
        ): Boolean {
            // Returning false rejects the change, so the switch keeps its old state until the view
            // model delivers updated items.
            fragment.onFeatureSwitchChanged(preference as COUISwitchPreference, item)
            return false
        }

        private fun onConfirmCloseServices(
            fragment: FeatureFragment,
            item: SwitchItem,
            dialog: DialogInterface?,
            which: Int
        ) {
            Logger.debug(TAG, "changeSwitchStatus  close services")
            fragment.dialog?.dismiss()
            val callback: SwitchChangeCallback? = item.callback
            if (callback != null) {
                // The close path passes isChecked false, the opposite of the direct turn-on call
                // in onFeatureSwitchChanged.
                callback.onSwitchChange(item, false, true)
            }
        }

        private fun onFeaturesChanged(fragment: FeatureFragment, items: List<SwitchItem>) {
            // needBuild is true while the feature group is missing or empty. Example: the first
            // emission has one item of type 1 and two others. The group is empty, so all three go
            // through addFeaturePreference and the group ends with two. The next emission updates
            // all three. If every item has type 1, the group stays empty and each emission only
            // resets the top switch again.
            val needBuild: Boolean = (fragment.featureGroup?.getPreferenceCount() ?: 0) == 0
            for (item in items) {
                if (needBuild) {
                    fragment.addFeaturePreference(item)
                } else {
                    fragment.updateFeaturePreference(item)
                }
            }
            // Only updates, not the first build, notify the profile provider's observer with true,
            // and only on large screens.
            if (!needBuild) {
                val config = fragment.resources.configuration
                if (ScreenUtils.isLargeScreen(config)) {
                    Logger.debug(TAG, "setOnFeatureSwitchChangeObserver notify homepage ui")
                    val productProvider = fragment.profileProvider
                    val changeObserver =
                        if (productProvider != null) productProvider.getFeatureChangedObserver() else null
                    if (changeObserver != null) changeObserver.onChanged(true)
                }
            }
        }

        private fun onKeepServices(
            fragment: FeatureFragment,
            dialog: DialogInterface?,
            which: Int
        ) {
            // Keeping the services only closes the dialog; no callback runs, so the switch stays
            // on.
            fragment.dialog?.dismiss()
            Logger.debug(TAG, "changeSwitchStatus  keep services")
        }
    }
}
