/*
 * Builds a settings screen of cloud switches from data that a shared view model loads. It lets the
 * user toggle them through confirmation dialogs and permission prompts, then saves the choice.
 * Each time the observed switch data arrives, initPreference builds a fresh hidden screen. The
 * find-phone, back-up and sync groups and an agreement footer are then added in that order,
 * category visibility and margins are settled, and the screen is shown. Toggles pass through
 * preferenceChangeListener or a per-menu listener, which keep checkedCount and the master sync
 * switch in line and write each change to the view model. The host calls setConfirmBtnClick, which
 * checks network and back-up permission before saving and setting RESULT_OK.
 */
package com.heytap.cloud.switchguid

import com.heytap.cloud.R

import agreement.AgreementTextBuilder
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import app.support.AppContextHolder
import de.AtlasConstants
import bottombar.BottomBarController
import bottombar.SwitchArgsParser
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.permission.PermissionCallback
import com.cloud.base.commonsdk.permission.PermissionDialog
import com.cloud.base.commonsdk.permission.PermissionUtils2
import com.garberex.appcompat.preference.COUIMenuPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloud.commonbase.utils.CloudDialogStyle
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.privacy.PrivacyAgreementJumper
import com.heytap.cloud.privacyapi.PrivacyApi
import com.heytap.cloud.switchguid.viewmodel.BaseSwitchViewModel
import com.heytap.cloud.switchguid.viewmodel.SwitchViewModelFactory
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.utils.NumberFormatUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import logging.Logger
import router.CloudPageRouter
import cloud.dalvetec.switches.SwitchBean
import switchdata.SwitchBeanUtils

/**
 * Used as a hosted fragment: the owning screen supplies arguments, sets a ContentCallback and
 * forwards confirm, refresh and disagree actions through the public methods near the end.
 */
class PeldaVanGuidePreferenceFragment : CloudPreferenceFragment() {
    /**
     * The fragment never calls these methods itself; it only stores the callback and hands it to
     * bottomBarController.updateBottomButton.
     */
    interface ContentCallback {
        fun onContentEnable(enable: Boolean)
        fun onContentChange(switchKey: String, switchValue: String)
    }

    private var backUpCategory: COUIPreferenceCategory? = null
    private var syncCategory: COUIPreferenceCategory? = null
    /**
     * Row that shows or hides every entry of allPreferences; rebuilt by addExpandPreference on
     * each data emission.
     */
    private var expandPreference: CloudExpandPreference? = null
    private var backUpSwitch: COUISwitchPreference? = null
    private var syncSwitch: COUISwitchPreference? = null
    private var findPhoneSwitch: COUISwitchPreference? = null
    private var wechatSwitch: COUISwitchPreference? = null
    /**
     * Footer holding the user-agreement text and the find-phone privacy text; always added last to
     * the screen so it sits below all groups.
     */
    private var agreementPreference: CloudSpannablePreference? = null
    private var contentListener: ContentCallback? = null
    private var bottomBarController: BottomBarController? = null

    /**
     * Scoped to the activity rather than the fragment, so the loaded switch data and pending
     * changes outlive view recreation and are shared with anything else using the same activity
     * store.
     */
    private val viewModel: BaseSwitchViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            SwitchViewModelFactory(arguments, activity)
        ).get(
            BaseSwitchViewModel::class.java
        )
    }


    /**
     * Items of the sync group only (plain switches and menus), in display order; its size is the
     * total shown in the summary and the set toggled by the expand row.
     */
    private val allPreferences: MutableList<Preference> = mutableListOf()
    private val backUpSwitches = mutableListOf<SwitchPreference>()
    /**
     * Despite its name, filled by addCategorySwitches with the find-phone switches;
     * updateCategoryVisibility reads its emptiness to decide whether the find-phone footer text
     * shows.
     */
    private val syncSwitches = mutableListOf<SwitchPreference>()
    /**
     * Number of open items in allPreferences; assigned from the data in addSyncPreferences and
     * then moved by one per user toggle, or set to 0 or the full size by the bulk helpers.
     */
    private var checkedCount = 0

    /**
     * Category tag ("sync", "backup", "findphone") passed to the close-dialog report calls; set
     * just before a close dialog is shown.
     */
    private var currentSwitchType: String? = null


    /**
     * Starts with an empty, hidden screen so nothing flashes before the switch data arrives; the
     * real screen replaces it in the observer set up in onViewCreated.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        this.preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        this.preferenceScreen.isVisible = false
        arguments?.let {
            viewModel.initArguments(it)
        }

    }

    /**
     * Loading happens only when the shared view model has no data yet, so recreating the view
     * reuses the data it already holds instead of fetching again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "switch data from account, data = $arguments" + "ss:" + viewModel.hashCode())
        // With the item animator removed, replacing the whole screen on each emission is not
        // animated row by row.
        listView.itemAnimator = null
        bottomBarController = SwitchArgsParser.parse(arguments)
        if (viewModel.getSwitchData().getValue() == null) {
            viewModel.loadSwitchData(arguments)
        }
        // Each emission rebuilds everything from scratch: initPreference must run first because
        // the add steps use the categories and lists it resets, and updateCategoryVisibility must
        // run after them because it reads the list sizes they fill.
        viewModel.getSwitchData().observe(viewLifecycleOwner) { switchData ->
            val startTime = System.currentTimeMillis()
            initPreference()
            addCategorySwitches(switchData?.findSwitches)
            // The second argument is the find-phone list; inside addBackUpSwitches it only decides
            // the back-up category's top margin.
            addBackUpSwitches(switchData?.backupSwitches, switchData?.findSwitches)
            addSyncPreferences(switchData?.syncSwitches)
            preferenceScreen.addPreference(agreementPreference)
            updateCategoryVisibility()
            refreshBottomButton()
            preferenceScreen.isVisible = true
            viewModel.onPreferencesShown()
            Logger.i(TAG, "addSyncPreference time:" + (System.currentTimeMillis() - startTime))
        }
    }

    /**
     * Replaces the screen and clears the lists so a repeated emission does not pile up duplicates;
     * checkedCount is left alone here and is assigned only in addSyncPreferences when sync data
     * exists.
     */
    private fun initPreference() {
        val screen = preferenceManager.createPreferenceScreen(requireContext())
        screen.isVisible = false
        this.preferenceScreen = screen
        allPreferences.clear()
        backUpSwitches.clear()
        syncSwitches.clear()
        backUpCategory = COUIPreferenceCategory(context, null).apply {
            key = BACK_UP_CATEGORY_KEY
        }
        syncCategory = COUIPreferenceCategory(context, null).apply {
            key = SYNC_CATEGORY_KEY
        }
        syncSwitch = COUISwitchPreference(context).apply {
            key = SYNC_SWITCH_KEY
        }
        syncSwitch?.let {
            it.summary = getString(R.string.cloud_switch_open_backup_and_sync_summary)
            it.title = getString(R.string.cloud_switch_sync)
        }
        agreementPreference =
            CloudSpannablePreference(requireContext(), null).apply {
                layoutResource = R.layout.preference_cloud_switch_botttom_agreement
                key = SWITCH_AGREEMENT
            }
        // The master switch starts off; addExpandPreference then sets it from the number of open
        // sync items.
        syncSwitch?.isChecked = false
        // The master switch goes through the shared listener, whose SYNC_SWITCH_KEY branch opens
        // all items or asks before closing them.
        syncSwitch?.onPreferenceChangeListener = preferenceChangeListener
    }

    /**
     * Sets the master switch and decides whether the list starts expanded. It is expanded only
     * when some but not all items are open. For 5 items: 0 open gives master off and collapsed, 2
     * open gives master on and expanded, 5 open gives master on and collapsed. The returned value
     * is also each item's initial visibility.
     */
    private fun addExpandPreference(totalSize: Int): Boolean {
        val isTotalChecked = when {
            checkedCount == 0 -> {
                syncSwitch?.isChecked = false
                false
            }

            checkedCount in 1..<totalSize -> {
                syncSwitch?.isChecked = true
                true
            }

            totalSize == checkedCount -> {
                syncSwitch?.isChecked = true
                false
            }

            else -> {
                // checkedCount comes from counting the same list, so it cannot exceed totalSize
                // here; this branch leaves the list collapsed and the master switch untouched.
                false
            }
        }

        val expandPreference = CloudExpandPreference(requireContext(), null).apply {
            setExpand(isTotalChecked)
            title = getString(R.string.cloud_switch_open_list)
            key = EXPAND_SWITCH_KEY
            layoutResource = R.layout.preference_cloud_expand
            widgetLayoutResource = R.layout.widget_cloud_expand
            // Expanding or collapsing only flips visibility of the rows in allPreferences; it does
            // not change their states.
            rotateView(object : CloudExpandPreference.OnExpandListener {
                override fun onExpandChanged(expand: Boolean) {
                    for (preference in allPreferences) {
                        preference.isVisible = expand
                    }
                }
            })
            val current = NumberFormatUtils.formatNumber(checkedCount.toDouble())
            val total = NumberFormatUtils.formatNumber(totalSize.toDouble())
            // The plural form is chosen by the raw checkedCount, while the shown numbers are
            // formatted separately, e.g. 2 of 5 gives the plural variant for 2 with "2" and "5"
            // inserted.
            summary = activity?.resources?.getQuantityString(
                R.plurals.cloud_switch_summary_open_count,
                checkedCount,
                current,
                total
            )
        }

        syncCategory?.addPreference(expandPreference)
        this@PeldaVanGuidePreferenceFragment.expandPreference =
            expandPreference

        return isTotalChecked
    }

    /**
     * Builds a three-choice menu (full, incremental, close) for a menu-type sync item; result is
     * its initial visibility from the expand state.
     */
    private fun createMenuPreference(
        switch: SwitchBean,
        result: Boolean
    ): COUIMenuPreference {
        // Ordered map from shown label to sync-mode constant; the order fixes the index used
        // below, so the close label must stay third.
        val map =
            linkedMapOf(
                getString(R.string.cloud_switch_open_full) to AtlasConstants.SYNC_MODE_FULL,
                getString(R.string.cloud_switch_open_incremental) to AtlasConstants.SYNC_MODE_INCREMENTAL,
                getString(R.string.close_dialog_confirm_button) to AtlasConstants.SYNC_MODE_CLOSE
            )

        return object : COUIMenuPreference(context) {
            override fun onBindViewHolder(holder: PreferenceViewHolder) {
                super.onBindViewHolder(holder)
                setItemPadding(context, holder)
            }
        }.apply {
            // Not persisted to shared preferences; the state lives in the view model and is
            // written through updateSwitch and updateSwitchMode.
            isPersistent = false
            key = switch.key
            title = switch.title
            val values = map.keys.toTypedArray()
            entries = values
            // Labels serve as both entries and values, so the change listener receives a label and
            // maps it back to a mode through the map.
            entryValues = values
            // The first entry means full sync, the last one means closed
            val index = if (SwitchBeanUtils.isOpen(switch)) 0 else 2
            setAssignment(values[index])
            setValueIndex(index)
            isVisible = result
            setMenuChangeListener(this, map, switch)
        }
    }

    /**
     * Adds the master sync switch, the expand row and one row per item, all inside syncCategory;
     * nothing is added when the list is null or empty, leaving allPreferences empty.
     */
    private fun addSyncPreferences(dynamicSwitches: List<SwitchBean>?) {
        if (dynamicSwitches.isNullOrEmpty()) return
        preferenceScreen.addPreference(syncCategory)
        syncCategory?.addPreference(syncSwitch)
        // Counts open items before addExpandPreference, which needs the count to pick the master
        // state and the expand state.
        checkedCount = dynamicSwitches.count { data -> SwitchBeanUtils.isOpen(data) }
        val expandStatus = addExpandPreference(dynamicSwitches.size)
        dynamicSwitches.forEachIndexed { _, switch ->
            val preference = when {
                switch.isMenu -> createMenuPreference(switch, expandStatus)
                else -> {
                    // Anonymous subclass only to indent the row via setItemPadding on every bind.
                    object : COUISwitchPreference(context) {
                        override fun onBindViewHolder(holder: PreferenceViewHolder) {
                            super.onBindViewHolder(holder)
                            setItemPadding(context, holder)
                        }
                    }.apply {
                        isPersistent = false
                        setOnPreferenceChangeListener(preferenceChangeListener)
                        key = switch.key
                        title = switch.title
                        summary = switch.summary
                        isChecked = SwitchBeanUtils.isOpen(switch)
                        isVisible = expandStatus
                    }
                }
            }
            allPreferences.add(preference)
            syncCategory?.addPreference(preference)
        }
        syncCategory?.let {
            if (!it.isVisible) it.isVisible = true
        }
    }

    /**
     * Adds one switch per back-up item; keys equal to BACKUP_SWITCH_KEY and WECHAT_SWITCH_KEY are
     * also kept in their own fields so the permission and close paths can drive them together.
     */
    private fun addBackUpSwitches(
        dynamicSwitches: List<SwitchBean>?,
        syncSwitches: List<SwitchBean>?
    ) {
        if (dynamicSwitches.isNullOrEmpty()) return
        preferenceScreen.addPreference(backUpCategory)
        dynamicSwitches.forEachIndexed { _, switch ->
            val preference = COUISwitchPreference(context).apply {
                isPersistent = false
                setOnPreferenceChangeListener(preferenceChangeListener)
                key = switch.key
                title = switch.title
                summary = switch.summary
                isChecked = SwitchBeanUtils.isOpen(switch)
            }
            // If several items share the key, the last one wins.
            if (switch.key.equals(BACKUP_SWITCH_KEY)) {
                backUpSwitch = preference
            }
            backUpSwitches.add(preference)
            if(preference.key == WECHAT_SWITCH_KEY) {
                wechatSwitch = preference
            }
            backUpCategory?.addPreference(preference)
        }
        backUpCategory?.let {
            if (!it.isVisible) it.isVisible = true
        }
        // The top margin depends on whether the find-phone list passed in is empty;
        // updateCategoryVisibility may change it again afterwards.
        if (syncSwitches.isNullOrEmpty()) {
            backUpCategory?.setTopMarginType(2)
        } else {
            backUpCategory?.setTopMarginType(0)
        }
    }

    /**
     * Puts the find-phone switches in their own category at the top of the screen; with no such
     * data the footer's find-phone text is hidden and nothing is added.
     */
    private fun addCategorySwitches(dynamicSwitches: List<SwitchBean>?) {
        if (dynamicSwitches.isNullOrEmpty()) {
            agreementPreference?.setFindVisible(false)
            return
        }
        val switchCategory = COUIPreferenceCategory(requireContext(), null).apply {
            setTopMarginType(2)
        }
        preferenceScreen.addPreference(switchCategory)
        dynamicSwitches.forEachIndexed { _, switch ->
            val preference = COUISwitchPreference(context).apply {
                isPersistent = false
                setOnPreferenceChangeListener(preferenceChangeListener)
                key = switch.key
                title = switch.title
                summary = switch.summary
                isChecked = SwitchBeanUtils.isOpen(switch)
            }
            syncSwitches.add(preference)
            // Overwritten on each pass, so only the last item of the list is kept in the field and
            // added to the category below.
            findPhoneSwitch = preference
        }
        setFindPhoneAgreement()
        switchCategory.addPreference(findPhoneSwitch)
    }

    /**
     * Handles menu changes for one sync item. It looks the chosen label up in entries to get a
     * mode. Modes above SYNC_MODE_CLOSE count as open; closing the last open item asks for
     * confirmation instead.
     */
    private fun setMenuChangeListener(
        menu: COUIMenuPreference,
        entries: LinkedHashMap<String, Int>,
        switch: SwitchBean
    ) {
        menu.setOnPreferenceChangeListener { preference, newValue ->
            val newIndex = entries[newValue.toString()] ?: return@setOnPreferenceChangeListener true
            if (newIndex > AtlasConstants.SYNC_MODE_CLOSE) {
                val menuPreference = preference as COUIMenuPreference
                menuPreference.setAssignment(newValue.toString())
                // The open check reads the SwitchBean captured when the menu was built, not the
                // menu's current value.
                if (!SwitchBeanUtils.isOpen(switch)) {
                    checkedCount++
                }
                viewModel.updateSwitchMode(menuPreference.key, newIndex)
                syncSwitch?.isChecked = true
            } else {
                // Closing the only open item needs the sync close dialog; returning false keeps
                // the menu's value until the dialog's close button runs closeAllSwitches, since
                // the menu key matches none of the named keys there.
                if (checkedCount == 1) {
                    currentSwitchType = "sync"
                    showCloseConfirmDialog(
                        preference.key,
                        getString(R.string.close_sync_dialog_title),
                        getString(R.string.close_sync_dialog_description)
                    )
                    return@setOnPreferenceChangeListener false
                } else {
                    val menuPreference = preference as COUIMenuPreference
                    menuPreference.setAssignment(newValue.toString())
                    viewModel.updateSwitch(menuPreference.key, false)
                    checkedCount--
                }
            }
            updateSummary()
            refreshBottomButton()
            true
        }
    }

    /**
     * Redraws the expand row's "open of total" text from checkedCount and the sync item count.
     */
    private fun updateSummary() {
        val current = NumberFormatUtils.formatNumber(checkedCount.toDouble())
        val total = NumberFormatUtils.formatNumber(allPreferences.size.toDouble())
        expandPreference?.summary = activity?.resources?.getQuantityString(
            R.plurals.cloud_switch_summary_open_count,
            checkedCount,
            current,
            total
        )
    }

    /**
     * Sets every back-up switch on screen, but only the switch kept in wechatSwitch has its state
     * written to the view model here; the back-up key itself is written by the close dialog right
     * after.
     */
    private fun setBackUpSwitches(checked: Boolean) {
        backUpSwitches.forEach { it.isChecked = checked }
        backUpSwitch?.isChecked = checked
        wechatSwitch?.let { viewModel.updateSwitch(it.key, checked) }
    }


    /**
     * Applies one state to every sync item, the master switch and the count. Menus go to the
     * full-sync label when opened and to the close label when closed.
     */
    private fun setAllSwitches(checked: Boolean) {
        allPreferences.forEach {
            if (it is COUISwitchPreference) {
                it.isChecked = checked
            } else if (it is COUIMenuPreference) {
                val value = if (checked) getString(R.string.cloud_switch_open_full) else getString(
                    R.string.close_dialog_confirm_button
                )
                it.value = value
                it.setAssignment(value)
            }
        }
        syncSwitch?.isChecked = checked
        checkedCount = if (checked) allPreferences.size else 0
        updateSummary()
    }

    /**
     * Same as setAllSwitches(false) but sets each menu's assignment before its value; used by the
     * close dialog for keys that match no named switch.
     */
    private fun closeAllSwitches() {
        allPreferences.forEach {
            if (it is COUISwitchPreference) {
                it.isChecked = false
            } else if (it is COUIMenuPreference) {
                val none = getString(R.string.close_dialog_confirm_button)
                it.setAssignment(none)
                it.value = none
            }
        }
        syncSwitch?.isChecked = false
        checkedCount = 0
        updateSummary()
    }


    /**
     * Saves and reports agreement and sets RESULT_OK; finishing the activity is left to the host.
     */
    private fun finishWithResult() {
        viewModel.saveSwitchState()
        viewModel.reportAgreeStatus("open")
        activity?.setResult(Activity.RESULT_OK)
    }

    /**
     * Settles the footer and category layout after all groups are added. The find-phone text shows
     * only when find-phone switches exist. The agreement text is bound when sync or back-up
     * switches exist. An empty group is hidden, and a group's top margin is changed when the
     * footer is not visible.
     */
    private fun updateCategoryVisibility() {

        if (syncSwitches.isEmpty()) {
            agreementPreference?.setFindVisible(false)
        } else {
            agreementPreference?.setFindVisible(true)
            setFindPhoneAgreement()
        }
        if (allPreferences.isNotEmpty()) {
            bottomBarController?.bindAgreementPreference(agreementPreference)
            setUserAgreementContent()
        } else {
            agreementPreference?.setCloudVisible(false)
            syncCategory?.isVisible = false
        }


        if (backUpSwitches.isNotEmpty()) {
            bottomBarController?.bindAgreementPreference(agreementPreference)
            setUserAgreementContent()
            if (agreementPreference?.isVisible != true) {
                backUpCategory?.setTopMarginType(0)
            }
        } else {
            backUpCategory?.isVisible = false
            //同步列表是否展示和同步开关是否显示
            if (allPreferences.isNotEmpty()) {
                if (agreementPreference?.isVisible != true) {
                    syncCategory?.setTopMarginType(0)
                }
            }
        }
    }

    /**
     * True only when a back-up switch exists and is on.
     */
    private fun isBackUpSwitchChecked(): Boolean {
        return backUpSwitch?.isChecked == true
    }

    /**
     * Opening this switch also opens the back-up switch. With permission already granted both are
     * turned on at once. Otherwise the permission dialog decides, and both go on or off with its
     * result.
     */
    private fun handleWechatSwitchWillOpen() {
        val wechatOpen = if (PermissionUtils2.hasPermissions(AppContextHolder.getContext())) {
            true
        } else {
            requestPermission(onAllGranted = {
                setBackUpAndWechat(true)
            }, onDenied = {
                setBackUpAndWechat(false)
            }
            )
            // Returns before the final call, so the permission callbacks alone decide the state.
            return
        }

        setBackUpAndWechat(wechatOpen)
    }

    /**
     * Shows the permission dialog on the child fragment manager. Each outcome runs its lambda and
     * then records the result against the view model's track source.
     */
    private fun requestPermission(
        onAllGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        PermissionDialog(
            childFragmentManager
        ).request(object :
            PermissionCallback {
            override fun onDenied(deniedPermissions: MutableList<String>, alwaysDenied: MutableList<String>) {
                onDenied.invoke()
                BackupTrackUtil.trackPermissionResult(
                    viewModel.getTrackSource(),
                    false
                )
            }

            override fun onGranted() {
                onAllGranted.invoke()
                BackupTrackUtil.trackPermissionResult(
                    viewModel.getTrackSource(),
                    true
                )
            }
        }, true, true)
    }

    /**
     * Builds the footer text from the service and privacy labels. Taps are matched by their text,
     * so the label strings passed here must equal the ones compared in onClick.
     */
    private fun setUserAgreementContent() {
        val agreements = mutableListOf<String>()
        val service = getString(R.string.cloud_user_agreement)
        val privacy = getString(R.string.cloud_privacy)
        agreements.add(service)
        agreements.add(privacy)
        val abstract =
            AgreementTextBuilder.buildAgreementText(
                activity as Context,
                service,
                privacy
            )
        val listener = object : CloudSpannablePreference.OnTextClickListener {
            override fun onClick(text: String, position: Int) {
                Logger.d(
                    TAG,
                    "setUserAgreementContent onClick text = $text, index = $position"
                )
                when (text) {
                    // Each link first passes the network-permission prompt and a live connectivity
                    // check before opening its page.
                    service -> showNetworkConnectDialog(activity!!) {
                        PrivacyAgreementJumper.openAgreement(
                            activity,
                            false,
                            null,
                            false
                        )
                    }

                    privacy -> showNetworkConnectDialog(activity!!) {
                        PrivacyAgreementJumper.openAgreement(
                            activity,
                            true,
                            null,
                            false
                        )
                    }

                    getString(R.string.cloud_boot_guide_find_privacy) -> {
                        showNetworkConnectDialog(activity!!) {
                            CloudPageRouter.openFindPhonePrivacy(
                                activity!!
                            )
                        }
                    }
                }
            }
        }
        agreementPreference?.setCloudAgreementText(
            abstract,
            agreements,
            listener
        )
    }

    /**
     * Asks the bottom bar controller to wrap the find-phone privacy label in its footer sentence;
     * with no controller the sentence falls back to empty.
     */
    private fun setFindPhoneAgreement() {
        val findPhoneText = getString(R.string.cloud_boot_guide_find_privacy)
        val bottomText =
            bottomBarController?.getFindPhoneText(findPhoneText)
                ?: ""

        val listener = object : CloudSpannablePreference.OnTextClickListener {
            override fun onClick(text: String, position: Int) {
                Logger.d(
                    TAG,
                    "setFindPhoneAgreementContent onClick text = $text"
                )
                when (text) {
                    getString(R.string.cloud_boot_guide_find_privacy) ->
                        showNetworkConnectDialog(activity!!) { CloudPageRouter.openFindPhonePrivacy(activity!!) }
                }
            }
        }

        agreementPreference?.setFindAgreementText(
            bottomText,
            findPhoneText,
            listener
        )
    }

    /**
     * Opens the page only when the privacy setting allows network use. If it does not, a dialog
     * asks first, and confirming turns network use on before the connectivity check runs. Cancel
     * only dismisses.
     */
    private fun showNetworkConnectDialog(activity: Activity, jump: () -> Unit) {
        Logger.d(TAG, "showNetworkConnectDialog start")
        if (!PrivacyApi.isNetworkAllowed(activity)) {
            val dialog: AlertDialog = CloudCommonDialogHelper.createBuilder(activity)
                .t0(CloudDialogStyle.getDialogTheme(activity))
                .setTitle(activity.getString(R.string.network_connect_dialog_title))
                .setNegativeButton(activity.getString(R.string.network_connect_dialog_cancel)) { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                }
                .setPositiveButton(activity.getString(R.string.network_connect_dialog_confirm)) { dialogInterface, _ ->
                    PrivacyApi.setNetworkAllowed(true)
                    dialogInterface?.dismiss()
                    checkNetworkAndJump(jump)
                }.show()
            // The shown dialog is handed to the bottom bar controller.
            bottomBarController?.addDialog(dialog)
        } else {
            checkNetworkAndJump(jump)
        }
    }

    /**
     * Runs jump only when checkNetwork reports true; false or null shows the no-network toast
     * instead.
     */
    private fun checkNetworkAndJump(jump: () -> Unit) {
        activity?.let {
            NetworkUtils.checkNetwork(it.applicationContext, activity as LifecycleOwner) { isConnected ->
                if (isConnected == true) {
                    jump()
                } else {
                    ToastUtils.showToast(activity, R.string.cloud_no_net_warning)
                }
            }
        }
    }

    /**
     * Observers are removed before one is added, so repeated calls from every toggle do not stack
     * duplicate observers. Before the view exists the fragment itself is the lifecycle owner. If
     * the stream already holds a value, the new observer receives it at once and refreshes the
     * button right away.
     */
    private fun refreshBottomButton() {
        val owner = if (view != null) viewLifecycleOwner else this@PeldaVanGuidePreferenceFragment
        viewModel.getSwitchChanged().removeObservers(owner)
        viewModel.getSwitchChanged().observe(owner) {
            val enable = viewModel.isConfirmEnabled()
            bottomBarController?.updateBottomButton(
                enable, contentListener
            )
        }
    }


    /**
     * Not cancelable, so the user must pick close or cancel. Close applies the key-specific reset,
     * writes false for the key, refreshes the bottom button and reports the click. Cancel only
     * reports and dismisses, leaving the switch unchanged because the listener returned false.
     */
    private fun showCloseConfirmDialog(key: String, title: String, msg: String) {
        CloudCommonDialogHelper.createBuilder(requireContext())
            .t0(CloudDialogStyle.getDialogTheme(requireContext()))
            .setCancelable(false)
            .setTitle(title)
            .setMessage(msg)
            .setNeutralButton(R.string.close_dialog_confirm_button) { dialog, _ ->
                when (key) {
                    BACKUP_SWITCH_KEY -> setBackUpSwitches(false)
                    SYNC_SWITCH_KEY -> setAllSwitches(false)
                    FIND_PHONE_SWITCH_KEY -> findPhoneSwitch?.isChecked = false
                    else -> closeAllSwitches()
                }
                viewModel.updateSwitch(key, false)
                refreshBottomButton()
                viewModel.reportCloseDialogClick(currentSwitchType, "close")
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                viewModel.reportCloseDialogClick(currentSwitchType, "cancel")
                dialog.dismiss()
            }.show()
        // The show event is reported after show() returns, using the category tag set by the
        // caller.
        viewModel.reportCloseDialogShow(currentSwitchType)
    }

    /**
     * Sets and writes the back-up and wechatSwitch switches together; used by both permission
     * outcomes and on denial of the confirm flow.
     */
    private fun setBackUpAndWechat(result: Boolean) {
        backUpSwitch?.isChecked = result
        wechatSwitch?.isChecked = result
        viewModel.updateSwitch(BACKUP_SWITCH_KEY, result)
        viewModel.updateSwitch(WECHAT_SWITCH_KEY, result)
        refreshBottomButton()
    }

    // Returns false when a confirm dialog or a permission request decides the final state
    private val preferenceChangeListener =
        Preference.OnPreferenceChangeListener { preference, newValue ->
            Logger.d(
                TAG,
                "onPreferenceChange, key=${preference.key}, new value=$newValue"
            )
            // Safe to cast only because this listener is attached to switch rows alone; menu rows
            // use setMenuChangeListener.
            val switchPreference = preference as COUISwitchPreference
            val enable = when (switchPreference.key) {
                SYNC_SWITCH_KEY -> {
                    currentSwitchType = "sync"
                    if (!(newValue as Boolean)) {
                        showCloseConfirmDialog(
                            switchPreference.key,
                            getString(R.string.close_sync_dialog_title),
                            getString(R.string.close_sync_dialog_description)
                        )
                        // False keeps the master switch on until the dialog's close button runs
                        // setAllSwitches(false).
                        false
                    } else {
                        setAllSwitches(newValue)
                        true
                    }
                }

                WECHAT_SWITCH_KEY -> {
                    //wechat=on-->backup=on
                    if (newValue as Boolean) {
                        handleWechatSwitchWillOpen()
                        // False stops the toggle from flipping itself; handleWechatSwitchWillOpen
                        // sets the state once the permission outcome is known.
                        false
                    } else {
                        true
                    }
                }

                FIND_PHONE_SWITCH_KEY -> {
                    currentSwitchType = "findphone"
                    if (!(newValue as Boolean)) {
                        showCloseConfirmDialog(
                            switchPreference.key,
                            getString(R.string.close_find_phone_dialog_title),
                            getString(R.string.close_find_phone_dialog_description)
                        )
                        false
                    } else {
                        true
                    }
                }

                BACKUP_SWITCH_KEY -> {
                    currentSwitchType = "backup"
                    if (!(newValue as Boolean)) {
                        showCloseConfirmDialog(
                            switchPreference.key,
                            getString(R.string.close_auto_backup_dialog_title),
                            getString(R.string.close_auto_back_up_dialog_description)
                        )
                        false
                    } else if (PermissionUtils2.hasPermissions(AppContextHolder.getContext())) {
                        backUpSwitch?.isChecked = true
                        // Written here and again by the shared write after the when, both with
                        // true.
                        viewModel.updateSwitch(switchPreference.key, newValue)
                        true
                    } else {
                        requestPermission(onAllGranted = {
                            backUpSwitch?.isChecked = true
                            viewModel.updateSwitch(switchPreference.key, newValue as Boolean)
                            refreshBottomButton()
                        }, onDenied = {
                            setBackUpAndWechat(false)
                        })
                        // False keeps the switch off while the permission dialog is open; the
                        // callbacks then turn it on or turn back-up and wechatSwitch off.
                        false
                    }
                }

                else -> {
                    // Plain sync items: opening adds one to the count; closing the last open one
                    // asks first, otherwise the count drops by one.
                    if (newValue as Boolean) {
                        updateSwitchState(switchPreference, true)
                        true
                    } else if (checkedCount == 1) {
                        currentSwitchType = "sync"
                        showCloseConfirmDialog(
                            switchPreference.key,
                            getString(R.string.close_sync_dialog_title),
                            getString(R.string.close_sync_dialog_description)
                        )
                        false
                    } else {
                        updateSwitchState(switchPreference, false)
                        true
                    }
                }
            }
            // Only accepted changes are written to the view model; refused ones are written later
            // by the dialog or permission callbacks.
            if (enable) {
                viewModel.updateSwitch(switchPreference.key, newValue as Boolean)
            }
            refreshBottomButton()
            enable
        }

    /**
     * Keeps the count, summary and master switch in line after one item changes. For example, 3
     * open with one closed gives 2, the summary shows 2 of the total, and the master switch stays
     * on until the count reaches 0.
     */
    private fun updateSwitchState(preference: COUISwitchPreference, checked: Boolean) {
        preference.isChecked = checked
        checkedCount += if (checked) 1 else -1
        updateSummary()
        if (checkedCount > 0) {
            syncSwitch?.isChecked = true
        } else {
            syncSwitch?.isChecked = false
        }
    }

    fun getContentListener(): ContentCallback? {
        return contentListener
    }

    fun setContentListener(contentCallback: ContentCallback?) {
        contentListener = contentCallback
    }

    /**
     * Asks the view model to reload; a new emission then rebuilds the whole screen through the
     * observer in onViewCreated.
     */
    fun refreshData() {
        viewModel.refresh()
    }


    fun notifyNotAgreed() {
        viewModel.reportDisagreeStatus("not")
    }

    /**
     * Without network it only shows a toast. If back-up is on and permission is missing, the
     * permission dialog runs first. Granting finishes with the result. Denying turns back-up and
     * wechatSwitch off without finishing, so the user must confirm again.
     */
    fun setConfirmBtnClick() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, R.string.cloud_no_net_warning)
            return
        }

        val result = isBackUpSwitchChecked()
        if (result && !PermissionUtils2.hasPermissions(
                AppContextHolder.getContext()
            )
        ) {
            requestPermission(onAllGranted = {
                finishWithResult()
            }, onDenied = {
                setBackUpAndWechat(false)
            })
        } else {
            finishWithResult()
        }
    }

    /**
     * Adds a 48dp left padding while keeping the other paddings; applied on each bind to the sync
     * item rows.
     */
    private fun setItemPadding(context: Context, holder: PreferenceViewHolder) {
        holder.itemView.setPadding(
            DensityUtils.dp2px(
                context,
                48
            ),
            holder.itemView.paddingTop,
            holder.itemView.paddingRight,
            holder.itemView.paddingBottom
        )
    }

    companion object {
        private const val TAG = "PeldaVanGuidePreferenceFragment"


        private const val BACK_UP_CATEGORY_KEY: String = "key_category_back_up"
        private const val SYNC_CATEGORY_KEY: String = "key_category_sync"
        /**
         * The keys below are matched in preferenceChangeListener and showCloseConfirmDialog, so
         * rows from the data must use these exact keys to get their special handling.
         */
        private const val SYNC_SWITCH_KEY: String = "key_switch_sync"
        private const val FIND_PHONE_SWITCH_KEY: String = "find_phone_switch"
        private const val WECHAT_SWITCH_KEY: String = "com.tencent.mm"
        private const val BACKUP_SWITCH_KEY: String = "timing_backup_enabled"
        private const val SWITCH_AGREEMENT: String = "key_cloud_switch_botttom_agreement"

        private const val EXPAND_SWITCH_KEY: String = "key_switch_can_open"

    }
}
